package com.branenia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats epoch milliseconds as dates and times in the device's time zone. */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** yyyy-MM-dd HH:mm */
    public static String longToData(long time) {
        return nosLongToData1("yyyy-MM-dd HH:mm", time);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String longToDataTime(long time) {
        return nosLongToData1("yyyy-MM-dd HH:mm:ss", time);
    }

    /** yyyy-MM-dd */
    public static String longToYearData(long time) {
        return nosLongToData1("yyyy-MM-dd", time);
    }

    /** yyyy年MM月dd日 */
    public static String longToYearData2(long time) {
        return nosLongToData1("yyyy年MM月dd日", time);
    }

    /** The day, yyyy-MM-dd. */
    public static String nosLongToData(long time) {
        return nosLongToData1("yyyy-MM-dd", time);
    }

    /** The time in the given SimpleDateFormat pattern. */
    public static String nosLongToData1(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前, else the day. */
    public static String getTimeFormatText(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return nosLongToData(time);
    }
}
