/*
 * Stand-in for RongCloud's push client (not served). Push services are not rebuilt: it keeps which
 * vendor channels the app asked for; no push token is ever issued.
 */
package io.rong.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class RongPushClient {
    private static final Set<String> CHANNELS = new LinkedHashSet<>();

    public static void registerHWPush(Context context) {
        CHANNELS.add("huawei");
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
        CHANNELS.add("xiaomi");
    }

    public static void registerGCM(Context context) {
        CHANNELS.add("gcm");
    }
}
