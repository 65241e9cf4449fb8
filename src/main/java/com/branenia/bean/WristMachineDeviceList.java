package com.branenia.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Printer server reply listing the user's wristband printers.
 */
public class WristMachineDeviceList {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        // The bind request posts this id as printerSno.
        @SerializedName(value = "wristbandPrinterId", alternate = {"printerSno"})
        private String wristbandPrinterId;
        private String nickName;
        private String printerMac;
        private String slogan;
        private String lat;
        private String lng;
        private String printerAdress;
        private String district;

        public String getWristbandPrinterId() {
            return wristbandPrinterId;
        }

        public void setWristbandPrinterId(String wristbandPrinterId) {
            this.wristbandPrinterId = wristbandPrinterId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPrinterMac() {
            return printerMac;
        }

        public void setPrinterMac(String printerMac) {
            this.printerMac = printerMac;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getPrinterAdress() {
            return printerAdress;
        }

        public void setPrinterAdress(String printerAdress) {
            this.printerAdress = printerAdress;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}
