package cn.com.ixvodor.extapi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;

/**
 * Screen and context helpers for the print dialogs.
 */
public class UIUtils
{
    /**
     * False for a null context or an Activity (also one wrapped in a ContextWrapper) that is
     * finishing or destroyed; true for any other context.
     */
    public static boolean isContextExisted(Context context)
    {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity))
        {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c)
            {
                break;
            }
            c = base;
        }
        if (c instanceof Activity)
        {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /**
     * Screen width in pixels, 0 for a null context.
     */
    public static int getScreenWidth(Context context)
    {
        if (context == null)
        {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
