/* Stand-in for umeng share's PlatformConfig (not served): keeps each platform's app key and secret. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        KEYS.put("weixin", new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qzone", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String secret) {
        KEYS.put("sina", new String[]{appKey, secret});
    }
}
