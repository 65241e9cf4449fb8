/*
 * Holds summary figures as a status code plus one nested DataBean with two int counts, a long
 * profit sum and a long registration time. Nothing here derives these values; they are stored as
 * given.
 */
package com.branenia.bean;

/**
 * Server reply with one's recommendation counts, total profit and signing time.
 */
public class PromotionStatistics {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Counts default to 0; nothing checks that registerNum stays at or below promotionNum.
         */
        private int promotionNum;
        private int registerNum;
        /**
         * A long, so it reads 0 when unset and stays exact when added to.
         */
        private long profitSum;
        private long regTime;

        public int getPromotionNum() {
            return promotionNum;
        }

        public void setPromotionNum(int promotionNum) {
            this.promotionNum = promotionNum;
        }

        public int getRegisterNum() {
            return registerNum;
        }

        public void setRegisterNum(int registerNum) {
            this.registerNum = registerNum;
        }

        public long getProfitSum() {
            return profitSum;
        }

        public void setProfitSum(long profitSum) {
            this.profitSum = profitSum;
        }

        public long getRegTime() {
            return regTime;
        }

        public void setRegTime(long regTime) {
            this.regTime = regTime;
        }
    }
}
