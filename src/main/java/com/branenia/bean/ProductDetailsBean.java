/*
 * Holds a product reply: a status code, message and one nested DataBean with the image list, name,
 * colour, price and stock. The image field is a single string that callers split; price and stock
 * are plain numbers.
 */
package com.branenia.bean;

/**
 * Server reply with a shop product: images (comma separated), name, colour, price and stock.
 */
public class ProductDetailsBean {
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
         * One string for all images; splitting on "," gives each one, e.g. "a,b" yields two parts.
         * Calling split on a null value throws, so check it first.
         */
        private String productImgs;
        private String productName;
        private String productColor;
        /**
         * Whole-number price held as a long; reads 0 when unset.
         */
        private long productAmount;
        /**
         * Reads 0 when unset, the same as a stock of 0.
         */
        private int productStock;

        public String getProductImgs() {
            return productImgs;
        }

        public void setProductImgs(String productImgs) {
            this.productImgs = productImgs;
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

        public long getProductAmount() {
            return productAmount;
        }

        public void setProductAmount(long productAmount) {
            this.productAmount = productAmount;
        }

        public int getProductStock() {
            return productStock;
        }

        public void setProductStock(int productStock) {
            this.productStock = productStock;
        }
    }
}
