/*
 * Holds income records as a status code plus a list of nested DataBean entries. Each entry carries
 * a user's id, name, icon, district, a merchant flag string, an amount and an insert time; there
 * is no message field.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing the income from the users one has recommended.
 */
public class PromotionBenefit {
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
        /**
         * Field and accessor names mix snake_case and camelCase, e.g. user_id beside userName;
         * renaming a field means renaming its accessor too.
         */
        private String user_id;
        private String userName;
        private String icon;
        private String district;
        /**
         * A string flag, not a boolean; compare with equals.
         */
        private String isMerchant;
        /**
         * A long that reads 0 when unset; summing entries stays exact within the long range.
         */
        private long amount;
        /**
         * A long timestamp, unlike the string times in the order beans; this class does not fix
         * its unit.
         */
        private long insert_time;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(long insert_time) {
            this.insert_time = insert_time;
        }
    }
}
