package com.branenia.utils;

/** One tab of the school page: its title and icon. */
public class School {

    private String text;
    private int imageId;

    public School(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
