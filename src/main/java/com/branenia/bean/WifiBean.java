package com.branenia.bean;

/**
 * A Wi-Fi network in a list: its name and its state text.
 */
public class WifiBean {
    private String wifiName;
    private String state;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
