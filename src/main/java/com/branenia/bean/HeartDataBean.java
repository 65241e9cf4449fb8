/*
 * Carries a heartbeat reply as a status code, a message and a list of pending entries, each a
 * nested DataBean with string codes and ids plus a numeric print date. Values only pass through
 * setters and getters, with no checking.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Printer server heartbeat reply: the labels waiting to be printed.
 */
public class HeartDataBean {
    /**
     * A primitive int, so a reply that never sets it reads as 0, which cannot be told apart from a
     * real code of 0.
     */
    private int code;
    private String message;
    /**
     * Null until set; a null list and an empty list are different states that callers must handle
     * separately.
     */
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

    public static class DataBean {
        private String randomCode;
        private String scanCode;
        private String userId;
        private String babyId;
        /**
         * Kept as a long, unlike the string ids beside it; left unset it reads as 0.
         */
        private long printDate;

        public String getRandomCode() {
            return randomCode;
        }

        public void setRandomCode(String randomCode) {
            this.randomCode = randomCode;
        }

        public String getScanCode() {
            return scanCode;
        }

        public void setScanCode(String scanCode) {
            this.scanCode = scanCode;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public long getPrintDate() {
            return printDate;
        }

        public void setPrintDate(long printDate) {
            this.printDate = printDate;
        }
    }
}
