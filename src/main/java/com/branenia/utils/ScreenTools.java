/*
 * Keeps one lazily created instance that holds the application context and reads the display
 * metrics fresh from its resources on every call.
 */
package com.branenia.utils;

import android.content.Context;

/** The screen size of the device, in px. */
public class ScreenTools {

    private static ScreenTools instance;
    private final Context context;

    private ScreenTools(Context context) {
        // Storing the application context keeps the long-lived singleton from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenTools instance(Context context) {
        if (instance == null) {
            instance = new ScreenTools(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
