/*
 * Holds the parsed reply for one friend's profile: the server's message text and a single
 * DataBean, not a list. The DataBean keeps nickname, name, remark tag, signature, gender, phone,
 * age and logo, all as Strings. No status code is kept, only message and data.
 */
package com.branenia.bean;

/**
 * Server reply with a friend's profile; tag is the remark the user gave that friend.
 */
public class FriendInfo {
    private String message;
    /**
     * A single object, so the reply's data key must hold a JSON object, not an array, to map here.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickName;
        private String name;
        /**
         * Held apart from nickName and name, so a screen can choose between the remark and the
         * friend's own names.
         */
        private String tag;
        private String signature;
        private String gender;
        private String phone;
        /**
         * Age and gender are Strings too, so compare or parse them as text.
         */
        private String age;
        private String logo;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
