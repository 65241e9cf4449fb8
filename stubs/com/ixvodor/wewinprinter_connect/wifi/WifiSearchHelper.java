/*
 * Stand-in for the wewin printer SDK's WifiSearchHelper (vendor jar, no registry serves it): a
 * Wi-Fi scan through WifiManager and its SCAN_RESULTS_AVAILABLE broadcast.
 */
package com.ixvodor.wewinprinter_connect.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiSearchHelper {
    public interface SearchWifiListener {
        /** The scan's networks; null when no scan could start. */
        void onSearchWifiOver(List<ScanResult> list);
    }

    private Context context;
    private SearchWifiListener listener;
    private volatile boolean scanning;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            SearchWifiListener l = listener;
            stopSearch();
            if (l != null) l.onSearchWifiOver(wm == null ? null : wm.getScanResults());
        }
    };

    @SuppressWarnings("deprecation")
    public void search(Context context, SearchWifiListener listener) {
        stopSearch();
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) {
            if (listener != null) listener.onSearchWifiOver(null);
            return;
        }
        this.context = context;
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        scanning = true;
        if (!wm.startScan()) {
            stopSearch();
            if (listener != null) listener.onSearchWifiOver(null);
        }
    }

    public boolean isScanning() { return scanning; }

    public void stopSearch() {
        if (!scanning) return;
        scanning = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        listener = null;
    }
}
