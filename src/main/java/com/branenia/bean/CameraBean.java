/*
 * Wraps one string-keyed map of camera values; the setter stores the given map reference, and the
 * getter returns that same reference.
 */
package com.branenia.bean;

import java.util.Map;

public class CameraBean {

    private Map<String,Object> cameraMap;


    public Map<String, Object> getCameraMap() {
        return cameraMap;
    }

    public void setCameraMap(Map<String, Object> cameraMap) {
        this.cameraMap = cameraMap;
    }
}
