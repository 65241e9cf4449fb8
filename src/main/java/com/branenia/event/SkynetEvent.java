package com.branenia.event;

/**
 * Posted from the home pages' web bridge and camera lists; tag says what it carries in msg
 * (and, for tag 5, which camera in id).
 */
public class SkynetEvent {
    private int tag;
    private String msg;
    private String id;

    public SkynetEvent(int tag, String msg) {
        this.tag = tag;
        this.msg = msg;
    }

    public SkynetEvent(int tag, String msg, String id) {
        this.tag = tag;
        this.msg = msg;
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }
}
