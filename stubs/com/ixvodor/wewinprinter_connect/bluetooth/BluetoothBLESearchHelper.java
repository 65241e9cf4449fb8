/*
 * Stand-in for the wewin printer SDK's BluetoothBLESearchHelper (vendor jar, no registry serves
 * it): a Bluetooth LE scan through BluetoothLeScanner that ends after SCAN_PERIOD ms.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BluetoothBLESearchHelper {
    private static final long SCAN_PERIOD = 10 * 1000;

    public interface SearchBluetoothBLEListener {
        /** All devices found, when the scan ends; null when no scan could start. */
        void onSearchBluetoothBLEOver(List<BluetoothDevice> list);
    }

    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private SearchBluetoothBLEListener listener;
    private volatile boolean scanning;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice d = result.getDevice();
            if (d != null && !devices.contains(d)) devices.add(d);
        }
    };

    private final Runnable endScan = new Runnable() {
        @Override
        public void run() {
            SearchBluetoothBLEListener l = listener;
            stopScanLeDevice();
            if (l != null) l.onSearchBluetoothBLEOver(new ArrayList<>(devices));
        }
    };

    public void scanLeDevice(Context context, SearchBluetoothBLEListener listener) {
        stopScanLeDevice();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            if (listener != null) listener.onSearchBluetoothBLEOver(null);
            return;
        }
        this.listener = listener;
        devices.clear();
        scanning = true;
        scanner.startScan(callback);
        handler.postDelayed(endScan, SCAN_PERIOD);
    }

    public boolean isScanning() { return scanning; }

    public void stopScanLeDevice() {
        handler.removeCallbacks(endScan);
        if (!scanning) return;
        scanning = false;
        if (scanner != null) scanner.stopScan(callback);
        listener = null;
    }
}
