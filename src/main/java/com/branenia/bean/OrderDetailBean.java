/*
 * Holds one order reply: a status code, message and a nested DataBean order. The order keeps
 * status and payment mode as strings, amount and express fee as longs, three times as strings,
 * express fields, a nested ShippingAddresseBean for the recipient and a list of OrderDetailsBean
 * product lines. A reader goes reply, order, then the address object or the product lines; each
 * level can be null, and no accessor validates or copies anything.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply with one shop order: goods, amounts, payment, times, delivery address and express.
 */
public class OrderDetailBean {
    private int code;
    private String message;
    /**
     * Null until set, so check it before reaching any order field.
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
         * The order id is text and passed through unchanged.
         */
        private String id;
        /**
         * Status is a string; compare with equals, and a missing value is null.
         */
        private String status;
        /**
         * Also a string code; compare with equals.
         */
        private String payMode;
        /**
         * Nothing here adds orderAmount and expressFee; a caller wanting both sums them, e.g. 100
         * and 10 give 110, and as longs the sum stays exact.
         */
        private long orderAmount;
        /**
         * Reads 0 when the reply leaves it out, which looks the same as a fee of 0.
         */
        private long expressFee;
        /**
         * These three times are strings, so ordering or comparing them needs parsing first; any of
         * them may be null.
         */
        private String insertTime;
        private String payTime;
        private String shippingTime;
        private String expressId;
        private String expressName;
        /**
         * The three express fields are separate strings and any may be null.
         */
        private String expressCode;
        /**
         * Unlike OrderCenterListBean, which keeps recipient fields flat on the order, this order
         * holds them in one nested object that may be null.
         */
        private ShippingAddresseBean shippingAddresse;
        /**
         * Null until set.
         */
        private List<OrderDetailsBean> orderDetails;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPayMode() {
            return payMode;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public long getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(long orderAmount) {
            this.orderAmount = orderAmount;
        }

        public long getExpressFee() {
            return expressFee;
        }

        public void setExpressFee(long expressFee) {
            this.expressFee = expressFee;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getShippingTime() {
            return shippingTime;
        }

        public void setShippingTime(String shippingTime) {
            this.shippingTime = shippingTime;
        }

        public String getExpressId() {
            return expressId;
        }

        public void setExpressId(String expressId) {
            this.expressId = expressId;
        }

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        public ShippingAddresseBean getShippingAddresse() {
            return shippingAddresse;
        }

        public void setShippingAddresse(ShippingAddresseBean shippingAddresse) {
            this.shippingAddresse = shippingAddresse;
        }

        public List<OrderDetailsBean> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<OrderDetailsBean> orderDetails) {
            this.orderDetails = orderDetails;
        }

        /**
         * Recipient name, mobile and a four-part address; joining province, city, district and
         * addresse without null checks can put the text "null" into the result.
         */
        public static class ShippingAddresseBean {
            private String name;
            private String mobile;
            private String provinceName;
            private String cityName;
            private String districtName;
            private String addresse;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getDistrictName() {
                return districtName;
            }

            public void setDistrictName(String districtName) {
                this.districtName = districtName;
            }

            public String getAddresse() {
                return addresse;
            }

            public void setAddresse(String addresse) {
                this.addresse = addresse;
            }
        }

        /**
         * One product line; compared with the list bean's product line it adds productSumAmount.
         */
        public static class OrderDetailsBean {
            private String productUrl;
            private String productName;
            private String productColor;
            /**
             * Reads 0 when unset.
             */
            private int productNum;
            /**
             * Held as given, not computed from productNum; nothing here checks it against a unit
             * price times the count.
             */
            private long productSumAmount;

            public String getProductUrl() {
                return productUrl;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductColor() {
                return productColor;
            }

            public void setProductColor(String productColor) {
                this.productColor = productColor;
            }

            public int getProductNum() {
                return productNum;
            }

            public void setProductNum(int productNum) {
                this.productNum = productNum;
            }

            public long getProductSumAmount() {
                return productSumAmount;
            }

            public void setProductSumAmount(long productSumAmount) {
                this.productSumAmount = productSumAmount;
            }
        }
    }
}
