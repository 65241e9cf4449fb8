/*
 * Wraps one string-keyed map of red-packet values; the setter stores the given reference, not a
 * copy.
 */
package com.branenia.bean;

import java.util.Map;

public class RedpacketBean {
    private Map<String,Object> redpacketMap;

    public Map<String, Object> getRedpacketMap() {
        return redpacketMap;
    }

    public void setRedpacketMap(Map<String, Object> redpacketMap) {
        this.redpacketMap = redpacketMap;
    }
}
