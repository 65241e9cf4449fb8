package com.dalmetix.bean;

/**
 * One comment under a circle post: its author and, for a reply, the user it answers.
 */
public class CommentItem extends BaseBean {
    private String id;
    private String content;
    private User user;
    private User toReplyUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }
}
