package com.branenia.utils;

/** Values kept in memory for the whole run; the screen size is set in XSTApplication. */
public class GlobalCache {

    private static GlobalCache instance;

    private int screenWidth;
    private int screenHeigth;

    public static synchronized GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeigth() {
        return screenHeigth;
    }

    public void setScreenHeigth(int screenHeigth) {
        this.screenHeigth = screenHeigth;
    }
}
