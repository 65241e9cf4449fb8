package com.branenia.bean;

import java.util.Map;

/**
 * Marker payload for a nursery school on the home map: the school's map from the server.
 */
public class SchoolBean {
    private Map<String, Object> schoolMap;

    public Map<String, Object> getSchoolMap() {
        return schoolMap;
    }

    public void setSchoolMap(Map<String, Object> schoolMap) {
        this.schoolMap = schoolMap;
    }
}
