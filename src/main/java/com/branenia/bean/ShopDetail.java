/*
 * Holder for a draw-detail reply: a code at the top and a nested DataBean with the draw's fields,
 * plus a list of ImgUrlBean entries that each carry one thumbnail address. Unlike the
 * code-and-message replies, it has no message field. No value is parsed or checked here; counts,
 * amounts and times are all kept as strings.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply with one treasure (class gift) draw: prize, school and class, merchant, times and images.
 */
public class ShopDetail {
    /**
     * Defaults to 0 when never set; the holder attaches no meaning to any value.
     */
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

    /**
     * Every field but imgUrl is a String, so number-like values such as prizeNum, prizeValue,
     * reqContribute and curContribute must be parsed by whoever compares or adds them, and a value
     * that is never set reads as null rather than 0.
     */
    public static class DataBean {
        private String receiveName1;
        /**
         * Kept as text; no status value is interpreted here.
         */
        private String status;
        private String appealNum;
        /**
         * beginTime, endTime and insertTime keep whatever text form they are given; nothing here
         * converts them to dates or orders them.
         */
        private String beginTime;
        private String endTime;
        private String insertTime;
        private String preName;
        private String className;
        private String prizeName;
        private String prizeNum;
        private String prizeValue;
        private String prizeDesc;
        /**
         * reqContribute and curContribute are two separate strings; any progress figure or
         * comparison between them is left to the caller, who has to parse both first.
         */
        private String reqContribute;
        private String curContribute;
        /**
         * merchantName, merchantBrandPhone and merchantBrandAddress are plain text with no format
         * check.
         */
        private String merchantName;
        private String merchantBrandPhone;
        private String merchantBrandAddress;
        /**
         * Null until set; each element holds only a thumbnailUrl.
         */
        private List<ImgUrlBean> imgUrl;

        public String getReceiveName1() {
            return receiveName1;
        }

        public void setReceiveName1(String receiveName1) {
            this.receiveName1 = receiveName1;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAppealNum() {
            return appealNum;
        }

        public void setAppealNum(String appealNum) {
            this.appealNum = appealNum;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }

        public String getPreName() {
            return preName;
        }

        public void setPreName(String preName) {
            this.preName = preName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(String prizeNum) {
            this.prizeNum = prizeNum;
        }

        public String getPrizeValue() {
            return prizeValue;
        }

        public void setPrizeValue(String prizeValue) {
            this.prizeValue = prizeValue;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }

        public void setPrizeDesc(String prizeDesc) {
            this.prizeDesc = prizeDesc;
        }

        public String getReqContribute() {
            return reqContribute;
        }

        public void setReqContribute(String reqContribute) {
            this.reqContribute = reqContribute;
        }

        public String getCurContribute() {
            return curContribute;
        }

        public void setCurContribute(String curContribute) {
            this.curContribute = curContribute;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMerchantBrandPhone() {
            return merchantBrandPhone;
        }

        public void setMerchantBrandPhone(String merchantBrandPhone) {
            this.merchantBrandPhone = merchantBrandPhone;
        }

        public String getMerchantBrandAddress() {
            return merchantBrandAddress;
        }

        public void setMerchantBrandAddress(String merchantBrandAddress) {
            this.merchantBrandAddress = merchantBrandAddress;
        }

        public List<ImgUrlBean> getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(List<ImgUrlBean> imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Wraps a single address per image, so readers call getThumbnailUrl() on each list element
         * rather than reading strings from the list directly.
         */
        public static class ImgUrlBean {
            private String thumbnailUrl;

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }
        }
    }
}
