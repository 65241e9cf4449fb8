package com.branenia.bean;

/**
 * A phone book contact: shown name, phone number and the name's pinyin for sorting.
 */
public class ContactBean {
    private String desplayName;
    private String phoneNum;
    private String pinyin;

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
