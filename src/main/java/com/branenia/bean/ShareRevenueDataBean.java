/*
 * Plain holder for a revenue reply: code and message sit at the top, and data nests a DataBean
 * whose mlist rows are MlistBean objects. Nothing here computes or checks a value; each field is
 * only read and written through its getter and setter, and reference fields stay null until set.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply with a shared camera's takings in total and one row per paid viewing.
 */
public class ShareRevenueDataBean {
    /**
     * Zero until set, since an int field defaults to 0; no code value is interpreted here.
     */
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

    /**
     * The total and the rows are separate fields: allAmount is not derived from the rows' prices
     * here, so the two agree only as far as the reply makes them agree.
     */
    public static class DataBean {
        /**
         * Kept as text rather than a number, so callers show it as given or parse it themselves.
         */
        private String allAmount;
        private List<MlistBean> mlist;

        public String getAllAmount() {
            return allAmount;
        }

        public void setAllAmount(String allAmount) {
            this.allAmount = allAmount;
        }

        public List<MlistBean> getMlist() {
            return mlist;
        }

        public void setMlist(List<MlistBean> mlist) {
            this.mlist = mlist;
        }

        public static class MlistBean {
            private String icon;
            private String nickName;
            private String signature;
            private String cameraName;
            /**
             * Unlike allAmount this is a double, so a price that is never set reads as 0.0, not
             * null.
             */
            private double price;
            private String payTime;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getCameraName() {
                return cameraName;
            }

            public void setCameraName(String cameraName) {
                this.cameraName = cameraName;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }
        }
    }
}
