/*
 * Holds the parsed earnings list reply: a code and one DataBean per printed label. Each DataBean
 * names the user (icon, nickname, signature) and gives the new-user flag, the profit and the print
 * time. Every DataBean value is a String, so profit and printTime must be parsed before any
 * arithmetic or date handling.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing the wristband printer's earnings, one row per printed label.
 */
public class EarningsListDataBean {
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

    public static class DataBean {
        private String icon;
        private String userNickName;
        private String signature;
        /**
         * A String flag, not a boolean; it holds whatever text the server sends.
         */
        private String isNewUser;
        /**
         * Profit is text, so summing rows needs each one parsed first: "1.50" and "2" add up to
         * 3.50 only after conversion.
         */
        private String profit;
        private String printTime;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getIsNewUser() {
            return isNewUser;
        }

        public void setIsNewUser(String isNewUser) {
            this.isNewUser = isNewUser;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getPrintTime() {
            return printTime;
        }

        public void setPrintTime(String printTime) {
            this.printTime = printTime;
        }
    }
}
