/*
 * Holds the parsed reply to a camera type lookup: a numeric code and one DataBean per camera id.
 * Every DataBean value, isBinding included, is kept as a String.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply to the camera type query for a list of found camera ids.
 */
public class CameraTypeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One camera's entry: its id, its type and its binding flag, all as text.
     */
    public static class DataBean {
        private String cameraId;
        private String cameraType;
        private String isBinding;

        public String getCameraId() {
            return cameraId;
        }

        public void setCameraId(String cameraId) {
            this.cameraId = cameraId;
        }

        public String getCameraType() {
            return cameraType;
        }

        public void setCameraType(String cameraType) {
            this.cameraType = cameraType;
        }

        public String getIsBinding() {
            return isBinding;
        }

        public void setIsBinding(String isBinding) {
            this.isBinding = isBinding;
        }
    }
}
