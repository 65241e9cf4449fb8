/*
 * Records one upload as three strings: a thermometer number, an upload time and an upload count.
 * They are set either by the three-argument constructor or by the setters.
 */
package com.branenia.bean;

public class UpTempBean {
    private String thermometerNum;
    private String uploadTime;//上传的时间
    private String timeCount;//上传的次数

    /**
     * The no-argument constructor leaves all three fields null, to be filled through the setters.
     */
    public UpTempBean() {
    }

    public UpTempBean(String thermometerNum, String uploadTime, String timeCount) {
        this.thermometerNum = thermometerNum;
        this.uploadTime = uploadTime;
        this.timeCount = timeCount;
    }

    public String getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(String timeCount) {
        this.timeCount = timeCount;
    }

    public String getThermometerNum() {
        return thermometerNum;
    }

    public void setThermometerNum(String thermometerNum) {
        this.thermometerNum = thermometerNum;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        // Output starts with a comma after the brace, e.g. UpTempBean{, thermometerNum='7',
        // uploadTime='t', timeCount='2'}.
        return "UpTempBean{" +
                ", thermometerNum='" + thermometerNum + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", timeCount='" + timeCount + '\'' +
                '}';
    }
}
