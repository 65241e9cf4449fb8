/*
 * Wraps one string-keyed map of warning values behind a getter and setter that pass the reference
 * through.
 */
package com.branenia.bean;

import java.util.Map;

public class WarningBean {

    private Map<String,Object> warningMap;

    public Map<String, Object> getWarningMap() {
        return warningMap;
    }

    public void setWarningMap(Map<String, Object> warningMap) {
        this.warningMap = warningMap;
    }
}
