/*
 * Holds one post as parsed fields, with counts and flags kept as strings, plus its photos,
 * comments, likes and author. hasFavort and hasComment treat a null list the same as an empty one.
 * getCurUserFavortId builds on hasFavort to find a given user's like by comparing user ids.
 */
package com.dalmetix.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * One circle post: type "1" link, "2" images, "3" video; its author, photos, comments and likes.
 */
public class CircleItem extends BaseBean {
    private String id;
    private String type;
    private String content;
    private String createTime;
    /**
     * The counts are strings, and nothing in this class parses or updates them.
     */
    private String replyNum;
    private String thumbsNum;
    private String isThumbs;
    private String thumbsId;
    private String babyRelation;
    private String linkImg;
    private String linkTitle;
    /**
     * These lists may be null; hasComment and hasFavort check for that.
     */
    private List<String> photos;
    private List<CommentItem> comments;
    private List<FavortItem> favorters;
    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public String getIsThumbs() {
        return isThumbs;
    }

    public void setIsThumbs(String isThumbs) {
        this.isThumbs = isThumbs;
    }

    public String getThumbsId() {
        return thumbsId;
    }

    public void setThumbsId(String thumbsId) {
        this.thumbsId = thumbsId;
    }

    public String getBabyRelation() {
        return babyRelation;
    }

    public void setBabyRelation(String babyRelation) {
        this.babyRelation = babyRelation;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public List<FavortItem> getFavorters() {
        return favorters;
    }

    public void setFavorters(List<FavortItem> favorters) {
        this.favorters = favorters;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * False for a null list as well as an empty one.
     */
    public boolean hasFavort() {
        return favorters != null && favorters.size() > 0;
    }

    public boolean hasComment() {
        return comments != null && comments.size() > 0;
    }

    /**
     * The id of the like that the given user gave, or "" when that user has not liked the post.
     */
    public String getCurUserFavortId(String curUserId) {
        // A null or empty user id returns "" without scanning, and likes with no user are skipped.
        if (hasFavort() && !TextUtils.isEmpty(curUserId)) {
            for (FavortItem item : favorters) {
                // Calls equals on the given id, so a like whose user id is null never matches.
                if (item.getUser() != null && curUserId.equals(item.getUser().getId())) {
                    // The first match wins, so a later like by the same user is never reached.
                    return item.getId();
                }
            }
        }
        // An empty string, never null, also when the list is null or empty.
        return "";
    }
}
