// Stand-in for MPAndroidChart: dp/px conversion and text measuring.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;

public final class Utils {
    private static float density = 1f;

    private Utils() {
    }

    /** Takes the screen density; the chart calls this when it is made. */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }

    public static float convertPixelsToDp(float px) {
        return px / density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }
}
