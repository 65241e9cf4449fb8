package com.branenia.bean;

/**
 * Event posted with a community's new member count.
 */
public class SehQunNumBean {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public SehQunNumBean(int num) {
        this.num = num;
    }
}
