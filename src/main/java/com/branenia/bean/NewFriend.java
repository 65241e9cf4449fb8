/*
 * Holds incoming friend requests as a list of nested DataBean entries, each with the sender's id,
 * nickname, logo, a message and a type string. There is no status code field, only the data list.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing friend requests; type "10" is a request not yet accepted.
 */
public class NewFriend {
    /**
     * Null until setData is called, and the setter keeps the given list rather than a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String userId;
        private String nickName;
        private String logo;
        private String message;
        /**
         * Kept as a string, so a check for "10" must use equals; "10".equals(type) also stays
         * false for a null type instead of throwing.
         */
        private String type;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
