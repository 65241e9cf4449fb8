/*
 * A Serializable camera list for a group. It holds an expiry string, a group-owner flag kept as a
 * string, and a list of CameraList rows, each with its own string ids and name. Both levels
 * override toString to print every field. The outer toString includes the list, so each row is
 * printed through CameraList.toString.
 */
package com.branenia.bean;

import java.io.Serializable;
import java.util.List;

public class SheQunCameraListBean implements Serializable{
    /**
     * An explicit no-argument constructor; it leaves every field null.
     */
    public SheQunCameraListBean(){

    }

    @Override
    public String toString() {
        // Example: expireTime x, isGroupOwner 1 and an empty list print as
        // SheQunCameraListBean{expireTime='x', isGroupOwner=1, cameraLists=[]}; a null list prints
        // as null.
        return "SheQunCameraListBean{" +
                "expireTime='" + expireTime + '\'' +
                ", isGroupOwner=" + isGroupOwner +
                ", cameraLists=" + cameraLists +
                '}';
    }

    private String expireTime;

    public String getIsGroupOwner() {
        return isGroupOwner;
    }

    public void setIsGroupOwner(String isGroupOwner) {
        this.isGroupOwner = isGroupOwner;
    }

    private String isGroupOwner;
    private List<CameraList> cameraLists;


    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public List<CameraList> getCameraLists() {
        return cameraLists;
    }

    public void setCameraLists(List<CameraList> cameraLists) {
        this.cameraLists = cameraLists;
    }

    /**
     * CameraList is an inner, not static, class. Each instance holds a hidden reference to an
     * outer SheQunCameraListBean and can only be created through one. Serializing a row also
     * writes that outer object.
     */
    public class CameraList implements Serializable{

        /**
         * All five row fields, row_num included, are Strings.
         */
        private String row_num;
        private String camera_id;
        private String camera_name;
        private String user_id;
        private String merchant_association_id;

        @Override
        public String toString() {
            return "CameraList{" +
                    "row_num='" + row_num + '\'' +
                    ", camera_id='" + camera_id + '\'' +
                    ", camera_name='" + camera_name + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", merchant_association_id='" + merchant_association_id + '\'' +
                    '}';
        }

        public String getRow_num() {
            return row_num;
        }

        public void setRow_num(String row_num) {
            this.row_num = row_num;
        }

        public String getCamera_id() {
            return camera_id;
        }

        public void setCamera_id(String camera_id) {
            this.camera_id = camera_id;
        }

        public String getCamera_name() {
            return camera_name;
        }

        public void setCamera_name(String camera_name) {
            this.camera_name = camera_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMerchant_association_id() {
            return merchant_association_id;
        }

        public void setMerchant_association_id(String merchant_association_id) {
            this.merchant_association_id = merchant_association_id;
        }

    }
}
