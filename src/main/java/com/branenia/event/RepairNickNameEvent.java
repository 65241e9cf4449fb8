package com.branenia.event;

/**
 * Posted when the user's profile changes: code 0 for a text field, 1 for the photo.
 */
public class RepairNickNameEvent {
    private int code;
    private String message;

    public RepairNickNameEvent(int code, String message) {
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
