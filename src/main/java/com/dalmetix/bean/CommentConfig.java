/*
 * Plain holder describing a pending comment: the circle and comment positions it targets, whether
 * it is public or a reply, and the replied-to user and id. toString prints every field except
 * replyId.
 */
package com.dalmetix.bean;

public class CommentConfig {
    public enum Type {
        PUBLIC("public"),REPLY("reply");

        private String value;

        Type(String value) {
            this.value = value;
        }
    }

    public int circlePosition;

    public int commentPosition;

    public Type commentType;

    public User replyUser;

    public String replyId;

    @Override
    public String toString() {
        String replyString = "";
        // A null replyUser prints as an empty string rather than "null".
        if (replyUser != null) {
            replyString = replyUser.toString();
        }
        return "circlePosition = " + circlePosition + "; commentPosition = " + commentPosition + "; commentType ＝ " + commentType + "; replyUser = " + replyString;
    }

}
