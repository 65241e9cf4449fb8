/*
 * Routes debug and error messages to android.util.Log behind one global switch. The one-argument
 * forms use the default tag, and null or empty messages are dropped.
 */
package com.branenia.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志开关：LogUtils.logOpen
 */
public class LogUtils {
    /**
     * It is public and mutable, so any code can turn d and e output on or off at runtime.
     */
    public static boolean logOpen = true;
    protected static String LOG_TAG = "BraneNia";

    public static void d(String str) {
        d(LOG_TAG, str);
    }

    public static void d(String tag, String str) {
        if (logOpen && !TextUtils.isEmpty(str)) {
            Log.d(tag, str);
        }
    }

    public static void i(String tag, String str) {
    }


    public static void e(String str) {
        e(LOG_TAG, str);
    }

    public static void e(String tag, String str) {
        if (logOpen && !TextUtils.isEmpty(str)) {
            Log.e(tag, str);
        }
    }
}
