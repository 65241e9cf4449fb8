package com.branenia.bean;

/**
 * One class chat message: type 0 is shown on the left, 1 on the right.
 */
public class ClassChatMsgBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
