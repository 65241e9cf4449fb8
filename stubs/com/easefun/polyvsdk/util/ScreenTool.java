/* Stand-in for the Polyv video SDK's ScreenTool (not served): screen size, and re-hiding the status bar. */
package com.easefun.polyvsdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenTool {
    /** Whenever the status bar shows, it is hidden again after delayMs. */
    public static void setHideStatusBarListener(final Activity activity, final long delayMs) {
        final View decor = activity.getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }, delayMs);
                }
            }
        });
    }

    /** {width, height} of the display in pixels. */
    public static int[] getNormalWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
