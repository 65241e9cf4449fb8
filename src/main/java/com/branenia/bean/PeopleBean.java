/*
 * Wraps one string-keyed map of values; the setter stores the given reference, not a copy.
 */
package com.branenia.bean;

import java.util.Map;

public class PeopleBean {

    private Map<String,Object> peopleMap;

    public Map<String, Object> getPeopleMap() {
        return peopleMap;
    }

    public void setPeopleMap(Map<String, Object> peopleMap) {
        this.peopleMap = peopleMap;
    }
}
