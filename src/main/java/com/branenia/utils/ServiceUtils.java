/*
 * Looks up a running service by class name through ActivityManager, returning false when the
 * system service or its list is unavailable.
 */
package com.branenia.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Service state checks. */
public class ServiceUtils {

    /** True when a service of this class name runs in this app. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the list without a length cap; the match is exact, so
        // className must be the fully qualified name that ComponentName reports.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
