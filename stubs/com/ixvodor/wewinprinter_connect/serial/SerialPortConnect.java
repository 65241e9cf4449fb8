/*
 * Stand-in for the wewin printer SDK's SerialPortConnect (vendor jar, no registry serves it): a
 * printer with a built-in serial printer offers IPrinterService as a bound service. This binds to
 * whichever installed service answers that action and reports failure when none is installed.
 */
package com.ixvodor.wewinprinter_connect.serial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;

import com.ixvodor.wewinprinter2015_interface.IPrinterService;

import java.util.List;

public class SerialPortConnect {
    public static final String ACTION_PRINTER_SERVICE = IPrinterService.class.getName();

    public interface ISerialPortConnectionInterface {
        void OnSerialPortConnectStart();
        void OnSerialPortConnectOver(boolean blConnectState);
    }

    private Context context;
    private volatile IPrinterService service;
    private ServiceConnection connection;

    public SerialPortConnect(Context context) { this.context = context; }

    public void setContext(Context context) { this.context = context; }

    public void doBindService(final ISerialPortConnectionInterface listener) {
        if (listener != null) listener.OnSerialPortConnectStart();
        Intent intent = new Intent(ACTION_PRINTER_SERVICE);
        List<ResolveInfo> found = context == null ? null : context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            if (listener != null) listener.OnSerialPortConnectOver(false);
            return;
        }
        intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IPrinterService.Stub.asInterface(binder);
                if (listener != null) listener.OnSerialPortConnectOver(service != null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            if (listener != null) listener.OnSerialPortConnectOver(false);
        }
    }

    public IPrinterService getService() { return service; }

    /** The model of the device that carries the built-in printer. */
    public String getPrinterName() { return service == null ? "" : Build.MODEL; }

    /** The bound service reports no busy state, so the port never counts as busy here. */
    public boolean isSerialPortWorking() { return false; }

    public void unBindService() {
        ServiceConnection c = connection;
        connection = null;
        service = null;
        if (c != null) {
            try {
                context.unbindService(c);
            } catch (Exception ignored) {
            }
        }
    }
}
