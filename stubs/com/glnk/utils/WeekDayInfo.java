/* Stand-in for the glnk camera SDK's WeekDayInfo (not served): one weekday's motion-detect time window. */
package com.glnk.utils;

public class WeekDayInfo {
    private int weekDay;
    private String startTime;
    private String endTime;
    private boolean isEnable;

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
