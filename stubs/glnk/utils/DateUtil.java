/* Stand-in for the glnk camera SDK's DateUtil (not served). */
package glnk.utils;

public class DateUtil {
}
