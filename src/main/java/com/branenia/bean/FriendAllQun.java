/*
 * Holds the parsed reply listing the user's chat groups, one DataBean per group with its name and
 * logo. Unlike CameraTypeBean it has no code field, so any status code in the reply is not kept.
 */
package com.branenia.bean;

import java.util.List;

/**
 * Server reply listing the chat groups the user belongs to.
 */
public class FriendAllQun {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String groupName;
        private String logo;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
