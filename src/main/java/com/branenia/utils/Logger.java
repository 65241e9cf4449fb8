/*
 * Writes debug log lines either under a caller-given tag or under a fixed tag. With the fixed tag,
 * each line is prefixed with a file name, line number and method name read from an exception's
 * stack trace.
 */
package com.branenia.utils;

import android.util.Log;

public class Logger
{
    private static final String TAG = "ShenTuXia";

    private static final boolean DEBUG = true;

    public static int lineNumber(Exception e)
    {
        // Frame 0 is the method where the exception was constructed, so an exception created at
        // the call site reports the caller's own position.
        return e.getStackTrace()[0].getLineNumber();
    }

    public static String funcName(Exception e)
    {
        return e.getStackTrace()[0].getMethodName();
    }

    public static String className(Exception e)
    {
        return e.getStackTrace()[0].getClassName();
    }

    public static String fileName(Exception e)
    {
        return e.getStackTrace()[0].getFileName();
    }

    public static void o(Exception e, String msg)
    {
        Log.d(TAG, fileName(e) + " : " + lineNumber(e) + " : " + funcName(e) + " : " + msg);
    }

    public static void o(Exception e)
    {
        Log.d(TAG, fileName(e) + " : " + lineNumber(e) + " : " + funcName(e));
    }

    public static void o(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void o(String tag, String message, Throwable e)
    {
        Log.d(tag, message, e);
    }
}
