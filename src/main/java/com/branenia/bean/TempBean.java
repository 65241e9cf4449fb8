package com.branenia.bean;

/**
 * One temperature reading for the chart: time in milliseconds and the temperature.
 */
public class TempBean {
    private long time;
    private float temp;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public TempBean(long time, float temp) {
        this.time = time;
        this.temp = temp;
    }
}
