/*
 * Stand-in for the wewin printer SDK's BluetoothSearchHelper (vendor jar, no registry serves it):
 * classic Bluetooth discovery through BluetoothAdapter and its broadcasts.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSearchHelper {
    public enum SearchType { SearchByThread }

    public enum BluetoothErrorType { noBluetoothAdapter, bluetoothClosed, searchFailed }

    public interface SearchBluetoothListener {
        void onSearchBluetoothFailed(BluetoothErrorType bluetoothErrorType);
        /** Every device found so far, after each new one. */
        void onSearchBluetoothSuccess(List<BluetoothDevice> list);
        /** All devices found, when discovery ends. */
        void onSearchBluetoothOver(List<BluetoothDevice> list);
    }

    private final List<BluetoothDevice> devices = new ArrayList<>();
    private Context context;
    private SearchBluetoothListener listener;
    private volatile boolean scanning;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && !devices.contains(device)) {
                    devices.add(device);
                    if (listener != null) listener.onSearchBluetoothSuccess(new ArrayList<>(devices));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                SearchBluetoothListener l = listener;
                stopSearch();
                if (l != null) l.onSearchBluetoothOver(new ArrayList<>(devices));
            }
        }
    };

    public void search(Context context, SearchBluetoothListener listener, SearchType searchType) {
        stopSearch();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            if (listener != null) listener.onSearchBluetoothFailed(BluetoothErrorType.noBluetoothAdapter);
            return;
        }
        if (!adapter.isEnabled()) {
            if (listener != null) listener.onSearchBluetoothFailed(BluetoothErrorType.bluetoothClosed);
            return;
        }
        this.context = context;
        this.listener = listener;
        devices.clear();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        scanning = true;
        if (!adapter.startDiscovery()) {
            stopSearch();
            if (listener != null) listener.onSearchBluetoothFailed(BluetoothErrorType.searchFailed);
        }
    }

    public boolean isScanning() { return scanning; }

    public void stopSearch() {
        if (!scanning) return;
        scanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.cancelDiscovery();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        listener = null;
    }
}
