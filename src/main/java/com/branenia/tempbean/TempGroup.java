/*
 * Holds a group-members reply: data is the member list, each row a ResultData with a relation name
 * and an icon, filled through the setters and read through the getters.
 */
package com.branenia.tempbean;

import java.util.List;

/**
 * Server reply listing the members of a temperature-sharing group.
 */
public class TempGroup {
    /**
     * Null until setData runs, so callers check before iterating.
     */
    private List<ResultData> data;

    public List<ResultData> getData() {
        return data;
    }

    public void setData(List<ResultData> data) {
        this.data = data;
    }

    public static class ResultData {
        private String relationName;
        private String icon;

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
