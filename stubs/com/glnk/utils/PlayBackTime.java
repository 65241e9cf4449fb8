/* Stand-in for the glnk camera SDK's PlayBackTime (not served): a recording's start and end time. */
package com.glnk.utils;

public class PlayBackTime {
    public final int startYear, startMonth, startDay, startHour, startMinute, startSecond;
    public final int endYear, endMonth, endDay, endHour, endMinute, endSecond;

    public PlayBackTime(int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond,
                        int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.startSecond = startSecond;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.endSecond = endSecond;
    }
}
