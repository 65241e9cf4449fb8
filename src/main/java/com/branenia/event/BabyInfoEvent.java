package com.branenia.event;

/**
 * Posted when a baby's profile changes: code says what changed (1 photo, 2 birthday, 3 nickname,
 * 10 and 100 warning release status), message carries the new value.
 */
public class BabyInfoEvent {
    private int code;
    private String message;

    public BabyInfoEvent(int code, String message) {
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
