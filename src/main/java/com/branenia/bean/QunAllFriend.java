/*
 * Holds a group's members as a list of nested DataBean entries with id, nickname, tag and logo
 * strings. There is no status code, only the data list.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing a chat group's members.
 */
public class QunAllFriend {
    /**
     * Null until setData is called; the setter keeps the given list, not a copy.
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
        /**
         * Named friendTag here but tag in Friends, so code shared between the two must call each
         * bean's own getter.
         */
        private String friendTag;
        private String logo;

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

        public String getFriendTag() {
            return friendTag;
        }

        public void setFriendTag(String friendTag) {
            this.friendTag = friendTag;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
