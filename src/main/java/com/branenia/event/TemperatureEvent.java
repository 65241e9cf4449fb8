/*
 * Event object carrying a tag that names its kind, plus optional time, temperature, babyId or year
 * and month values. Each constructor fills one combination of fields. Receivers switch on getTag()
 * and read only the fields that combination set. Fields that a constructor does not set keep their
 * defaults of 0 or null.
 */
package com.branenia.event;

public class TemperatureEvent {
    /**旧的体温采集服务*/
    public static final int TAGFROM_TEMPSERVICE = 0;
    /**腕机温度超过某个阀值*/
    public static final int TAGFROM_LIMIT = 1;
    /**腕机已断连*/
    public static final int TAGFROM_DISCONNECT = 2;
    /**腕机仍连接*/
    public static final int TAGFROM_STILLCONNECT = 3;
    /**低温提醒*/
    public static final int TAGFROM_LIMIT_LOW = 4;
    /**连接成功*/
    public static final int TAGFROM_CONNECTSUCCESS = 5;
    /**魔棒加入退出群*/
    public static final int JPUSH_TYPE_JOINQUIT = 6;
    /**魔棒解散群*/
    public static final int JPUSH_TYPE_DISS_GROUP = 7;
    /**低于底温*/
    public static final int JPUSH_TYPE_LOWTEMP = 8;
    /**高于高温*/
    public static final int JPUSH_TYPE_HIGHTEMP = 9;
    /**创建群*/
    public static final int JPUSH_TYPE_CREATGROUP = 10;
    /**体温详情*/
    public static final int ENTER_ACTIVITYTEMP = 11;

    /**
     * Holds one of the constants above; the setters allow a receiver to change an event after
     * construction.
     */
    private int tag;
    private int year;
    private int month;
    /**
     * Set together with temper by the three-argument constructor; its unit is not fixed here.
     */
    private long time;
    private float temper;
    private String babyId;
    public TemperatureEvent(int tag) {
        this.tag = tag;
    }
    /**
     * Leaves tag at 0, which equals TAGFROM_TEMPSERVICE, so a receiver switching on the tag cannot
     * tell this event from that kind.
     */
    public TemperatureEvent(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /**
     * Used for tag kinds that concern one baby; time and temper stay 0.
     */
    public TemperatureEvent(int tag,String babyId) {
        this.tag = tag;
        this.babyId = babyId;
    }

    /**
     * Pairs a reading with its time; babyId stays null, so receivers must not rely on it for these
     * events.
     */
    public TemperatureEvent(int tag,long time,float temper) {
        this.tag = tag;
        this.time = time;
        this.temper = temper;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTemper() {
        return temper;
    }

    public void setTemper(float temper) {
        this.temper = temper;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }
}
