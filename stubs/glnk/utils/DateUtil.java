/* Stand-in for the glnk camera SDK's DateUtil (not served). */
package glnk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** The date the text gives in the pattern, or null when it doesn't parse. */
    public static Date getDateFromString(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
