package com.branenia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Converts between yyyy-MM-dd dates and epoch-millisecond text, and formats message times. */
public class TimeUtil {

    /** yyyy-MM-dd to epoch milliseconds as text; "" when the date does not parse. */
    public static String dataToStamp(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /** Epoch milliseconds as text to yyyy-MM-dd. */
    public static String stampToDate(String stamp) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(stamp)));
    }

    /** A message time: HH:mm today, 昨天 HH:mm yesterday, MM-dd this year, else yyyy-MM-dd. */
    public static String multiSendTimeToStr(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("MM-dd").format(date);
    }
}
