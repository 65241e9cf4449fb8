package com.branenia.bean;

/**
 * Event between the camera pages: type "0" selects cameraId (state carries its name), type "1"
 * carries the collect state of cameraId.
 */
public class Cameracollect {
    private String type;
    private String cameraId;
    private String state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Cameracollect(String type, String cameraId, String state) {
        this.type = type;
        this.cameraId = cameraId;
        this.state = state;
    }
}
