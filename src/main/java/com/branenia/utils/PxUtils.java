package com.branenia.utils;

import android.content.Context;
import android.util.TypedValue;

/** dp to px for the current screen. */
public class PxUtils {

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
