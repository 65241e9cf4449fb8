package cn.com.ixvodor.extapi.universal;

/**
 * The printer found by WwBoundDeviceUtils: how to connect, which model, and the device object
 * (a BluetoothDevice, a Wi-Fi name, or null).
 */
public class WwBoundDevice
{
    private WwCommon.ConnectType connectType = WwCommon.ConnectType.unknow;
    private WwCommon.DeviceType deviceType = WwCommon.DeviceType.unknow;
    private Object device;

    public WwCommon.ConnectType getConnectType()
    {
        return connectType;
    }

    public void setConnectType(WwCommon.ConnectType connectType)
    {
        this.connectType = connectType;
    }

    public WwCommon.DeviceType getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(WwCommon.DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }

    public Object getDevice()
    {
        return device;
    }

    public void setDevice(Object device)
    {
        this.device = device;
    }
}
