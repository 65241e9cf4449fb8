/*
 * Plain holder for a person: four string fields with getters and setters and two constructors. The
 * three-argument constructor leaves phone null until setPhone is called.
 */
package com.dalmetix.bean;

/**
 * A person in the circle feed or the phone book: id, name, head image URL and phone number.
 */
public class User extends BaseBean {
    private String id;
    private String name;
    private String headUrl;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public User() {
    }

    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    @Override
    public String toString() {
        // Leaves out phone. A null field prints as the text "null".
        return "id = " + id + "; name = " + name + "; headUrl = " + headUrl;
    }
}
