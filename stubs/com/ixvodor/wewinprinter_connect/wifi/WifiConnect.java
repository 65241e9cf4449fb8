/*
 * Stand-in for the wewin printer SDK's WifiConnect (vendor jar, no registry serves it): the
 * printer is the access point of the joined Wi-Fi network, so this opens a TCP socket to the
 * network's gateway on the raw printing port (PRINTER_PORT) and hands out its streams.
 */
package com.ixvodor.wewinprinter_connect.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiConnect {
    public static final int PRINTER_PORT = 9100;

    public interface IWifiConnectionInterface {
        void OnWifiConnectStart();
        void OnWifiConnectOver(boolean blConnectState);
    }

    private Context context;
    private volatile Socket socket;
    private volatile boolean stopConnection;
    private OutputStream outStream;
    private InputStream inStream;
    private String printerName = "";
    private WifiInfo wifiInfo;

    public WifiConnect(Context context) { this.context = context; }

    public void setContext(Context context) { this.context = context; }

    public void setStopConnection(boolean stop) {
        stopConnection = stop;
        if (stop && outStream == null) doCloseConnect();
    }

    /** data is the printer's network name; connects on a worker thread within timeOut ms. */
    public void doConnectDeviceByWifi(final Object data, final IWifiConnectionInterface listener, final int timeOut) {
        stopConnection = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnWifiConnectStart();
                boolean ok = false;
                try {
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
                    if (dhcp != null && dhcp.gateway != 0) {
                        int g = dhcp.gateway;
                        String host = (g & 0xFF) + "." + ((g >> 8) & 0xFF) + "." + ((g >> 16) & 0xFF) + "." + ((g >> 24) & 0xFF);
                        Socket s = new Socket();
                        socket = s;
                        s.connect(new InetSocketAddress(host, PRINTER_PORT), timeOut > 0 ? timeOut : 10000);
                        if (!stopConnection) {
                            inStream = s.getInputStream();
                            outStream = s.getOutputStream();
                            wifiInfo = wm.getConnectionInfo();
                            printerName = data == null ? "" : data.toString();
                            ok = true;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("WIFI连接失败：" + e.getMessage());
                }
                if (!ok) doCloseConnect();
                if (listener != null) listener.OnWifiConnectOver(ok);
            }
        }).start();
    }

    public OutputStream getOutStream() { return outStream; }
    public InputStream getInStream() { return inStream; }
    public String getPrinterName() { return printerName; }
    public WifiInfo getWifiInfo() { return wifiInfo; }

    public void doCloseConnect() {
        Socket s = socket;
        socket = null;
        outStream = null;
        inStream = null;
        printerName = "";
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void doOpenWifi() { setWifiEnabled(true); }

    public void doCloseWifi() { setWifiEnabled(false); }

    @SuppressWarnings("deprecation")
    private void setWifiEnabled(boolean enabled) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) wm.setWifiEnabled(enabled);
    }
}
