/* Stand-in for the Polyv video SDK's QOS analytics (an analytics service, not served): logs each event. */
package com.easefun.polyvsdk;

import android.util.Log;

import java.util.Arrays;

public class PolyvQOSAnalytics {
    public static String getQOSAnalyticsParam() {
        return "";
    }

    public static void error(String pid, String vid, String type, String a, String b, String c, String d,
                             String param, String... details) {
        Log.w("PolyvQOS", "error pid=" + pid + " vid=" + vid + " type=" + type + " " + Arrays.toString(details));
    }
}
