/*
 * Wraps a camera's sharing reply: a status code and message around one nested DataBean. That bean
 * keeps the sharing flag and both coordinates as strings, and the total amount and view count as
 * numbers, all passed through plain accessors.
 */
package com.branenia.bean;

/**
 * Server reply with a camera's sharing state ("0" not shared, "1" shared), place and takings.
 */
public class IsShareData {
    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A string, so compare it with equals rather than ==; a missing value is null, not "0".
         */
        private String isShare;
        /**
         * Both coordinates come as text and must be parsed before numeric use; either may be null.
         */
        private String shareLng;
        private String shareLat;
        /**
         * Defaults to 0.0 when unset and, as a double, may carry rounding error.
         */
        private double allAmount;
        private int lookNum;

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        public String getShareLng() {
            return shareLng;
        }

        public void setShareLng(String shareLng) {
            this.shareLng = shareLng;
        }

        public String getShareLat() {
            return shareLat;
        }

        public void setShareLat(String shareLat) {
            this.shareLat = shareLat;
        }

        public double getAllAmount() {
            return allAmount;
        }

        public void setAllAmount(double allAmount) {
            this.allAmount = allAmount;
        }

        public int getLookNum() {
            return lookNum;
        }

        public void setLookNum(int lookNum) {
            this.lookNum = lookNum;
        }
    }
}
