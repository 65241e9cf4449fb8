/*
 * Holds the friend list as plain fields with getters and setters; each entry is a nested DataBean
 * carrying one friend's id, nickname, logo, tag and mobile as strings. No accessor checks or
 * converts a value.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing the user's friends.
 */
public class Friends {
    /**
     * Stays null until setData is called, so callers that loop over it should check for null
     * first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through getData.
        this.data = data;
    }

    public static class DataBean {
        private String userId;
        private String nickName;
        private String logo;
        private String tag;
        private String mobile;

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

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
