/*
 * A Serializable holder of four strings about a user, a baby and their relation, each read and
 * written through its own getter and setter.
 */
package com.branenia.bean;

import java.io.Serializable;

public class FaminlyXiezhuBean implements Serializable{
    private String userName;
    private String babyName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * isBaby is a String rather than a boolean; nothing here parses or checks its value.
     */
    public String getIsBaby() {
        return isBaby;
    }

    public void setIsBaby(String isBaby) {
        this.isBaby = isBaby;
    }

    /**
     * These fields are declared after their accessors, which has no effect on behavior.
     */
    private String relationName;
    private String isBaby;
}
