/*
 * Wraps the sharing rule reply: a status code and message around one nested DataBean holding the
 * share time as a string and the share amount as a double.
 */
package com.branenia.bean;

/**
 * Server reply with the camera sharing rule: minutes per viewing and its price.
 */
public class IncomeRuleDataBean {
    private int code;
    private String message;
    /**
     * Null until set, so reading getData().getShareAmount() needs a null check first.
     */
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
         * Held as text, so callers must parse it before doing any arithmetic with it.
         */
        private String shareTime;
        /**
         * A double, so sums of amounts can pick up binary rounding error.
         */
        private double shareAmount;

        public String getShareTime() {
            return shareTime;
        }

        public void setShareTime(String shareTime) {
            this.shareTime = shareTime;
        }

        public double getShareAmount() {
            return shareAmount;
        }

        public void setShareAmount(double shareAmount) {
            this.shareAmount = shareAmount;
        }
    }
}
