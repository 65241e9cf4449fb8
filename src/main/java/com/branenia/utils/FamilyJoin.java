package com.branenia.utils;

/** EventBus event: a push asked the user to join a family (type "join_family", the push's alert and extras). */
public class FamilyJoin {

    private String type;
    private String alert;
    private String extras;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
