/*
 * Routes every toast through showToast, which returns without showing anything when the context or
 * text is null; shortToast and show both use the short duration, longToast the long one.
 */
package com.branenia.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows toasts. */
public class ToastUtil {

    public static void shortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void longToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
