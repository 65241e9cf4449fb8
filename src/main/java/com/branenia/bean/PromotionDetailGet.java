/*
 * Holds a list of recommended users as a status code plus nested DataBean entries, each with a
 * mobile, a status string, icon, name, district, a merchant flag and a long insert time. Counting
 * registered users means filtering this list by status, since no count is kept here.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing the users one has recommended; status "20" means they have registered.
 */
public class PromotionDetailGet {
    private int code;
    /**
     * Null until set; the setter keeps the given list rather than a copy.
     */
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
        private String mobile;
        /**
         * Compare with equals, e.g. "20".equals(status), which also stays false for a null status
         * instead of throwing.
         */
        private String status;
        private String userIcon;
        private String userName;
        private String district;
        /**
         * A string flag, not a boolean.
         */
        private String isMerchant;
        /**
         * camelCase here, while PromotionBenefit names the same kind of value insert_time.
         */
        private long insertTime;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getIsMerchant() {
            return isMerchant;
        }

        public void setIsMerchant(String isMerchant) {
            this.isMerchant = isMerchant;
        }

        public long getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(long insertTime) {
            this.insertTime = insertTime;
        }
    }
}
