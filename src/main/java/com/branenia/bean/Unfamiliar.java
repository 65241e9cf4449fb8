/*
 * Holder for a profile reply: only data is kept, with no code or message, and the nested DataBean
 * carries the nickname, friend flag, signature, mobile number and icon.
 */
package com.branenia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply with the profile of a user who may not be a friend yet.
 */
public class Unfamiliar {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickName;
        /**
         * Gson fills fields by name, so the reply key is isFriend even though the getter is
         * isIsFriend; a missing key leaves it false.
         */
        private boolean isFriend;
        // Sent as signature, like the other profile replies.
        @SerializedName("signature")
        private String signatrue;
        private String mobile;
        private String icon;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public boolean isIsFriend() {
            return isFriend;
        }

        public void setIsFriend(boolean isFriend) {
            this.isFriend = isFriend;
        }

        /**
         * The getter and setter keep the field's own spelling, while the reply key stays
         * signature.
         */
        public String getSignatrue() {
            return signatrue;
        }

        public void setSignatrue(String signatrue) {
            this.signatrue = signatrue;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
