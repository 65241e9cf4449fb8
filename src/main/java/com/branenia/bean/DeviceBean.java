package com.branenia.bean;

/**
 * A camera found on the local network: its type and its device number.
 */
public class DeviceBean {
    private String deviceType;
    private String deviceNum;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public DeviceBean(String deviceType, String deviceNum) {
        this.deviceType = deviceType;
        this.deviceNum = deviceNum;
    }
}
