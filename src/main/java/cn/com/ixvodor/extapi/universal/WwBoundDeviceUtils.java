/*
 * Works out which printer to talk to, from the Bluetooth adapter and its bonded devices or from
 * the current Wi-Fi network name, and returns a WwBoundDevice holding a connection type, a device
 * type and a device reference. Both methods lowercase the name and test fixed prefixes in order,
 * so the first matching branch decides. The Bluetooth form stops at the first bonded device that
 * matches; the Wi-Fi form reports a wifi connection whenever an SSID is read, even if no prefix
 * matches and the type stays unknow.
 */
package cn.com.ixvodor.extapi.universal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixvodor.wewinprinter_utils.ixvodorPrinterNetWorkUtil;

public class WwBoundDeviceUtils
{
    /**
     * Starts as bluetooth, unknow and no device; if no bonded device matches, the result keeps
     * bluetooth as the connection type with an unknow device type and a null device.
     */
    public static WwBoundDevice getWwBoundDevice()
    {
        WwBoundDevice wwBoundDevice = new WwBoundDevice();
        WwCommon.ConnectType ct = WwCommon.ConnectType.bluetooth;
        BluetoothDevice currentDevice = null;
        WwCommon.DeviceType dt = WwCommon.DeviceType.unknow;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and the short-circuit
        // keeps isEnabled and getName from being called on it.
        if (adapter == null || !adapter.isEnabled())
        {
            ct = WwCommon.ConnectType.unknow;
            dt = WwCommon.DeviceType.unknow;
        }else if (adapter.getName().toLowerCase().contains("h50") || adapter.getName().toLowerCase().contains("ixvodor h5"))
        {   //H50是内置连接
            // When the phone's own adapter name matches, the printer is treated as built in and
            // reached over the serial port, and bonded devices are not searched.
            ct = WwCommon.ConnectType.serialport;
            dt = WwCommon.DeviceType.h50;
        }else
        {
            //遍例查询外设
            for (BluetoothDevice device:adapter.getBondedDevices()){
                // A bonded device can report a null name; it is skipped, not matched.
                if (device.getName() == null)
                {
                    continue;
                }
                // Lowercasing makes every prefix test case-insensitive.
                String devName = device.getName().toLowerCase();
                if (devName.startsWith("p1200"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p1200;
                    currentDevice = device;
                    break;
                }else if (devName.startsWith("h50 printer") || devName.contains("ixvodor h5"))
                {
                    // "h50 printer" and "ixvodor h5" are tested before the bare "h50" prefix. A name
                    // that only starts with "h50" becomes h50_old with no device object.
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.h50;
                    currentDevice = device;
                    break;
                }else if (devName.startsWith("h50"))
                {
                    //旧的h50不返回蓝牙设备
                    ct = WwCommon.ConnectType.h50_old;
                    dt = WwCommon.DeviceType.h50;
                    break;
                }else if (devName.startsWith("p30"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p30;
                    currentDevice = device;
                    break;
                }else if (devName.startsWith("p31"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p31;
                    currentDevice = device;
                    break;
                }
                else if (devName.startsWith("w10") || devName.startsWith("ixvodor"))
                {
                    //w10不返回蓝牙设备
                    ct = WwCommon.ConnectType.w10;
                    // Names starting with "ixvodor" land here, except those containing "ixvodor h5",
                    // which the H50 branch above already took. No device object is kept.
                    dt = WwCommon.DeviceType.w10;
                    break;
                }

                else if (devName.startsWith("p50"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p50;
                    currentDevice = device;
                    break;
                }else if(devName.startsWith("p51"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p51;
                    currentDevice = device;
                    break;
                }else if(devName.startsWith("p70") && !devName.startsWith("p70s"))
                {
                    // The test above excludes names that also start with the longer four-character
                    // prefix, which the next branch takes instead, so the order of these two
                    // branches does not matter.
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p70;
                    currentDevice = device;
                    break;
                }else if(devName.startsWith("p70s"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.p70s;
                    currentDevice = device;
                    break;
                }else if (devName.startsWith("ds50") || devName.startsWith("hs50"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    // Two different name prefixes lead to the same device type here and in the
                    // next branch; the Wi-Fi method keeps both pairs.
                    dt = WwCommon.DeviceType.hs50;
                    currentDevice = device;
                    break;
                }else if (devName.startsWith("tb60") || devName.startsWith("tp60"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.tp60;
                    currentDevice = device;
                    break;
                }else if (devName.startsWith("cp50"))
                {
                    ct = WwCommon.ConnectType.bluetooth;
                    dt = WwCommon.DeviceType.cp50;
                    currentDevice = device;
                    break;
                }
            }
        }
        // Set once at the end, so every path, the no-match path included, fills all three fields.
        wwBoundDevice.setConnectType(ct);
        wwBoundDevice.setDeviceType(dt);
        wwBoundDevice.setDevice(currentDevice);
        return wwBoundDevice;
    }


    /**
     * Returns unknow for both types with an empty device string when the context is null, Wi-Fi is
     * off or no SSID is available; otherwise the SSID serves as the device name.
     */
    public static WwBoundDevice getWwWifiDevice(Context context)
    {
        WwBoundDevice wwBoundDevice = new WwBoundDevice();
        WwCommon.ConnectType ct;
        String deviceName;
        WwCommon.DeviceType dt = WwCommon.DeviceType.unknow;
        if (context == null || !ixvodorPrinterNetWorkUtil.isEnableWIFIAdapter(context) || ixvodorPrinterNetWorkUtil.getWifiSSID(context) == null)
        {
            ct = WwCommon.ConnectType.unknow;
            dt = WwCommon.DeviceType.unknow;
            wwBoundDevice.setConnectType(ct);
            wwBoundDevice.setDeviceType(dt);
            wwBoundDevice.setDevice("");
            return wwBoundDevice;
        }
        deviceName = ixvodorPrinterNetWorkUtil.getWifiSSID(context).toLowerCase();
        // The prefixes are those of the Bluetooth list minus the built-in, old and device-less
        // branches, so a network named like one of those gives an unknow type while still reported
        // as wifi.
        if (deviceName.startsWith("p1200"))
        {
            dt = WwCommon.DeviceType.p1200;
        }else if (deviceName.startsWith("p30"))
        {
            dt = WwCommon.DeviceType.p30;
        }else if (deviceName.startsWith("p31"))
        {
            dt = WwCommon.DeviceType.p31;
        }else if (deviceName.startsWith("p50"))
        {
            dt = WwCommon.DeviceType.p50;
        }else if(deviceName.startsWith("p51"))
        {
            dt = WwCommon.DeviceType.p51;
        }else if(deviceName.startsWith("p70") && !deviceName.startsWith("p70s"))
        {
            dt = WwCommon.DeviceType.p70;
        }else if(deviceName.startsWith("p70s"))
        {
            dt = WwCommon.DeviceType.p70s;
        }else if (deviceName.startsWith("ds50") || deviceName.startsWith("hs50"))
        {
            dt = WwCommon.DeviceType.hs50;
        }else if (deviceName.startsWith("tb60") || deviceName.startsWith("tp60"))
        {
            dt = WwCommon.DeviceType.tp60;
        }else if (deviceName.startsWith("cp50"))
        {
            dt = WwCommon.DeviceType.cp50;
        }

        ct = WwCommon.ConnectType.wifi;

        wwBoundDevice.setConnectType(ct);
        wwBoundDevice.setDeviceType(dt);
        // The lowercased SSID is stored in upper case, so its original case is lost: a network
        // named "MyNet" is stored as "MYNET".
        wwBoundDevice.setDevice(deviceName.toUpperCase());
        return wwBoundDevice;
    }

}
