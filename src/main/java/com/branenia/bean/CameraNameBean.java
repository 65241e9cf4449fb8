package com.branenia.bean;

/**
 * Event posted when a community camera is renamed: the community (association) id and the new name.
 */
public class CameraNameBean {
    private String associationId;
    private String name;

    public String getAssociationId() {
        return associationId;
    }

    public void setAssociationId(String associationId) {
        this.associationId = associationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CameraNameBean(String associationId, String name) {
        this.associationId = associationId;
        this.name = name;
    }
}
