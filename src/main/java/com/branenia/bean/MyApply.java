/*
 * Holds school applications as a status code plus a list of nested DataBean entries. Every entry
 * field, the status included, is a plain string passed through unchecked accessors, so any meaning
 * of a status value lives with whoever reads it.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing the user's nursery school applications with their review status.
 */
public class MyApply {
    /**
     * Primitive int; it reads 0 when the reply leaves it unset.
     */
    private int code;
    /**
     * Null until set; unlike several other replies in this package there is no message field
     * beside it.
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
        private String preschoolId;
        private String preName;
        private String preIcon;
        private String preNature;
        private String preAddress;
        /**
         * Compare with equals; an entry with no status holds null.
         */
        private String status;

        public String getPreschoolId() {
            return preschoolId;
        }

        public void setPreschoolId(String preschoolId) {
            this.preschoolId = preschoolId;
        }

        public String getPreName() {
            return preName;
        }

        public void setPreName(String preName) {
            this.preName = preName;
        }

        public String getPreIcon() {
            return preIcon;
        }

        public void setPreIcon(String preIcon) {
            this.preIcon = preIcon;
        }

        public String getPreNature() {
            return preNature;
        }

        public void setPreNature(String preNature) {
            this.preNature = preNature;
        }

        public String getPreAddress() {
            return preAddress;
        }

        public void setPreAddress(String preAddress) {
            this.preAddress = preAddress;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
