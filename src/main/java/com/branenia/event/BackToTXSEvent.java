package com.branenia.event;

/**
 * Posted on leaving an article page; code 10 asks the community page to show its articles tab.
 */
public class BackToTXSEvent {
    private int code;
    private String message;

    public BackToTXSEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
