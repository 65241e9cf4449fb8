package com.branenia.bean;

import java.util.Map;

/**
 * Marker payload for a store on the home map: the store's map from the server.
 */
public class StoreBean {
    private Map<String, Object> storeMap;

    public Map<String, Object> getStoreMap() {
        return storeMap;
    }

    public void setStoreMap(Map<String, Object> storeMap) {
        this.storeMap = storeMap;
    }
}
