/* Stand-in for umeng share's DeviceConfig (not served): the context last handed to the share SDK. */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
