/*
 * Formats epoch-millisecond timestamps as clock text, subtracts two timestamps in whole seconds,
 * reports whether the app's main process is in the foreground, and parses a yyyy-MM-dd string to
 * the milliseconds of that day's midnight. Each formatter is built per call with the default
 * locale and time zone, so results follow the device's zone. The methods are independent, and none
 * needs another to run first.
 */
package com.branenia.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TempTimeUtils {
    private static String TAG = TempTimeUtils.class.getSimpleName();


    /*------将long型转换为HH:mm:ss-----------*/
    public static String todateString(long time) {
        Date date = new Date(time);
        // HH is the 24-hour field and no date is printed, so timestamps exactly one day apart give
        // the same text.
        SimpleDateFormat sim = new SimpleDateFormat("HH:mm:ss");
        String res = sim.format(date);
        return res;
    }

    /*------将long型转换为HH:mm-----------*/
    public static String toDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sim = new SimpleDateFormat("HH:mm");
        String res = sim.format(date);
        return res;
    }


    public static long getDiff(long currTime, long startTime) {
        // Each value is cut to whole seconds before subtracting, so 5999 ms and 1001 ms give 5 - 1
        // = 4, not 4.998; the result is negative when startTime is later.
        long currSeconds = currTime / 1000;
        long startSeconds = startTime / 1000;
        long diffSeconds = currSeconds - startSeconds;
        LogUtils.i(TAG, "----xx---===" + currTime + "\n" + startTime + "\n" + diffSeconds);
        return diffSeconds;
    }

    /*------将long型转换为HH:mm:ss-----------*/
    public static String longtoString(long time, float diff) {
        long seconds = time / 1000;
        // The milliseconds are dropped before the float offset is added, cut toward zero: time
        // 10500 and diff 2.7 give 10 + 2 = 12 s, formatted from 12000 ms.
        seconds = seconds + (long) diff;
        time = seconds * 1000;
        Date date = new Date(time);
        SimpleDateFormat sim = new SimpleDateFormat("HH:mm:ss");
        String res = sim.format(date);
        return res;
    }

    /*------将long型转换为HH:mm:ss（mode为0）或HH:mm-----------*/
    public static String longtoString2(long time, float diff, int mode) {
        long seconds = time / 1000;
        seconds = seconds + (long) diff;
        time = seconds * 1000;
        Date date = new Date(time);
        String pattern ;
        // Any mode other than 0, negative values included, picks the pattern without seconds.
        if (mode == 0) {
            pattern = "HH:mm:ss";
        } else {
            pattern = "HH:mm";

        }
        SimpleDateFormat sim = new SimpleDateFormat(pattern);
        String res = sim.format(date);
        return res;
    }

    /**
     * 判断程序是否在前台运行
     */
    public static boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process named exactly like the package counts, and it must also report
                // foreground importance.
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* ------将日期字符串(yyyy-MM-dd)转换为当天零点的long型-----------*/
    public static long getCurrentTimeLong(String date) {

        // Stays 0 when parsing throws, so a malformed or null date gives epoch zero instead of an
        // exception.
        Long currentTime = 0L;
         String dateTime =date+" 00:00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
           currentTime = formatter.parse(dateTime).getTime();
        } catch (Exception e) {
            LogUtils.i(TAG, "---Exception--" + e.toString());
            e.printStackTrace();
        }

        LogUtils.i(TAG, "---str--" +date);
        return currentTime;
    }


}
