/*
 * Stand-in for the wewin printer SDK's BluetoothConnect_SPP (vendor jar, no registry serves it):
 * opens an RFCOMM (serial port profile) socket to the printer with the platform Bluetooth API and
 * hands out its streams. Called members only.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnect_SPP {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface IBluetoothSPPConnectionInterface {
        void OnBluetoothConnectStart();
        void OnBluetoothConnectOver(boolean blConnectState);
    }

    private volatile BluetoothSocket socket;
    private volatile BluetoothDevice device;
    private volatile boolean stopConnection;
    private OutputStream outStream;
    private InputStream inStream;

    public void setStopConnection(boolean stop) {
        stopConnection = stop;
        if (stop && socket != null && outStream == null) doCloseConnect();
    }

    /**
     * data is a BluetoothDevice or a MAC address. Connects on a worker thread; the socket is
     * closed when it has not connected within timeOut ms.
     */
    public void doConnectDeviceByBluetooth(final Object data, final IBluetoothSPPConnectionInterface listener, final int timeOut) {
        stopConnection = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnBluetoothConnectStart();
                boolean ok = false;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothDevice target = null;
                    if (data instanceof BluetoothDevice) target = (BluetoothDevice) data;
                    else if (data instanceof String && adapter != null && BluetoothAdapter.checkBluetoothAddress((String) data))
                        target = adapter.getRemoteDevice((String) data);
                    if (target != null && adapter != null && adapter.isEnabled()) {
                        adapter.cancelDiscovery();
                        final BluetoothSocket s = target.createRfcommSocketToServiceRecord(SPP_UUID);
                        socket = s;
                        Thread watchdog = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(timeOut > 0 ? timeOut : 10000);
                                    if (outStream == null && socket == s) s.close();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        watchdog.setDaemon(true);
                        watchdog.start();
                        s.connect();
                        if (!stopConnection) {
                            inStream = s.getInputStream();
                            outStream = s.getOutputStream();
                            device = target;
                            ok = true;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("蓝牙连接失败：" + e.getMessage());
                }
                if (!ok) doCloseConnect();
                if (listener != null) listener.OnBluetoothConnectOver(ok);
            }
        }).start();
    }

    public OutputStream getOutStream() { return outStream; }
    public InputStream getInStream() { return inStream; }
    public BluetoothDevice getBluetoothDevice() { return device; }

    public String getPrinterName() {
        BluetoothDevice d = device;
        return d == null || d.getName() == null ? "" : d.getName();
    }

    public void doCloseConnect() {
        BluetoothSocket s = socket;
        socket = null;
        outStream = null;
        inStream = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void doOpenBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) adapter.enable();
    }

    public void doCloseBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) adapter.disable();
    }
}
