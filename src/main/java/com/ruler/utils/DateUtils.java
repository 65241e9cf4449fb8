/*
 * Converts between epoch milliseconds and date text in the device's default time zone and locale.
 */
package com.ruler.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date text (yyyy-MM-dd HH:mm:ss) to and from epoch milliseconds. */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getDateByCurrentTiem(long time) {
        return new SimpleDateFormat(PATTERN).format(new Date(time));
    }

    public static long getTimelong(String date) throws ParseException {
        // Throws ParseException when the start of the text does not match the pattern.
        return new SimpleDateFormat(PATTERN).parse(date).getTime();
    }
}
