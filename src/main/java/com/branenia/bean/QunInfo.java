/*
 * Holds one group's id, name and logo in a nested DataBean, with no status code or message beside
 * it.
 */
package com.branenia.bean;

/**
 * Server reply with a chat group's id, name and logo.
 */
public class QunInfo {
    /**
     * Null until set, so getData().getGroupName() needs a null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Ids are strings; compare with equals.
         */
        private String groupId;
        private String groupName;
        private String logo;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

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
