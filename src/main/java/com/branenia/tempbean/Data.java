/*
 * Holds three string fields (timeCount, uploadTime and thermometerNum) with getters and setters
 * for each.
 */
package com.branenia.tempbean;

public class Data {
    private String timeCount;
    private String uploadTime;
    private String thermometerNum;

    @Override
    public String toString() {
        // Prints each field quoted, for example Data{timeCount='3', uploadTime='10:00',
        // thermometerNum='2'}; a null field prints as 'null'.
        return "Data{" +
                "timeCount='" + timeCount + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", thermometerNum='" + thermometerNum + '\'' +
                '}';
    }

    public String getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(String timeCount) {
        this.timeCount = timeCount;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getThermometerNum() {
        return thermometerNum;
    }

    public void setThermometerNum(String thermometerNum) {
        this.thermometerNum = thermometerNum;
    }
}
