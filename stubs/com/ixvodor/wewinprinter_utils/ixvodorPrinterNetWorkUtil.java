/*
 * Stand-in for the wewin printer SDK's ixvodorPrinterNetWorkUtil (vendor jar, no registry serves
 * it): reads the Wi-Fi state from WifiManager.
 */
package com.ixvodor.wewinprinter_utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class ixvodorPrinterNetWorkUtil {
    public static boolean isEnableWIFIAdapter(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** SSID of the joined network without quotes, or null when none is joined. */
    public static String getWifiSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return null;
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) return null;
        String ssid = info.getSSID().replace("\"", "");
        if (ssid.length() == 0 || WifiManager.UNKNOWN_SSID.equals(ssid) || "<unknown ssid>".equals(ssid)) return null;
        return ssid;
    }
}
