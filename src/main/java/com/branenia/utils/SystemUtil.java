package com.branenia.utils;

import android.os.Build;

/** Facts about the device. */
public class SystemUtil {

    /** The device model, e.g. "A1". */
    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
