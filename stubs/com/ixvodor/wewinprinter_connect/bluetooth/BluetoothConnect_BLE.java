/*
 * Stand-in for the wewin printer SDK's BluetoothConnect_BLE (vendor jar, no registry serves it).
 * A device link is not rebuilt: it opens a GATT connection with the platform API and reports
 * whether it came up; the printer's GATT data channel is the vendor's and is not known here, so
 * SendData answers null (no reply) and SendDataPro sends nothing.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BluetoothConnect_BLE {
    public interface IBluetoothBLEConnectionInterface {
        void OnBluetoothConnectStart();
        void OnBluetoothConnectOver(boolean blConnectState);
    }

    private Context context;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothDevice device;
    private boolean stopConnection;
    private boolean outputDebugMessage;
    private int bleMtu = 20;
    private int readDataTimeout;

    public BluetoothConnect_BLE(Context context) { this.context = context; }

    public void setContext(Context context) { this.context = context; }
    public void setStopConnection(boolean stop) { this.stopConnection = stop; }
    public void setOutputDebugMessage(boolean output) { this.outputDebugMessage = output; }
    public void setBleMtu(int mtu) { this.bleMtu = mtu; }
    public void setReadDataTimeout(int timeout) { this.readDataTimeout = timeout; }

    public void doConnectDeviceByBluetooth(Object data, final IBluetoothBLEConnectionInterface listener, int timeOut) {
        if (listener != null) listener.OnBluetoothConnectStart();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice target = null;
        if (data instanceof BluetoothDevice) target = (BluetoothDevice) data;
        else if (data instanceof String && adapter != null && BluetoothAdapter.checkBluetoothAddress((String) data))
            target = adapter.getRemoteDevice((String) data);
        if (target == null || context == null || stopConnection) {
            if (listener != null) listener.OnBluetoothConnectOver(false);
            return;
        }
        final BluetoothDevice connecting = target;
        gatt = target.connectGatt(context, false, new BluetoothGattCallback() {
            private boolean reported;

            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                boolean up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
                if (outputDebugMessage) System.out.println("BLE state " + status + "/" + newState);
                if (up) device = connecting;
                if (!reported) {
                    reported = true;
                    if (listener != null) listener.OnBluetoothConnectOver(up);
                }
            }
        });
        if (gatt == null && listener != null) listener.OnBluetoothConnectOver(false);
    }

    public BluetoothDevice getBluetoothDevice() { return device; }

    public String getPrinterName() {
        BluetoothDevice d = device;
        return d == null || d.getName() == null ? "" : d.getName();
    }

    public byte[] SendData(byte[] data, int nLengthOfSubstration) { return null; }

    public void SendDataPro(byte[] data) { }

    public void doCloseConnect() {
        BluetoothGatt g = gatt;
        gatt = null;
        device = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }
}
