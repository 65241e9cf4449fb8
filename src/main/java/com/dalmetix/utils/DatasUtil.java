package com.dalmetix.utils;

import com.branenia.utils.SafeSharePreferenceUtils;
import com.dalmetix.bean.CommentItem;
import com.dalmetix.bean.User;

/** Builds the comment the user just posted, to show it before the list reloads. */
public class DatasUtil {

    /** A comment by the current user on the post circleId. */
    public static CommentItem createPublicComment(String circleId, String content) {
        CommentItem item = new CommentItem();
        item.setContent(content);
        item.setUser(currentUser());
        return item;
    }

    /** A reply by the current user to replyUser on the post circleId. */
    public static CommentItem createReplyComment(String circleId, User replyUser, String content) {
        CommentItem item = createPublicComment(circleId, content);
        item.setToReplyUser(replyUser);
        return item;
    }

    private static User currentUser() {
        return new User(SafeSharePreferenceUtils.getString("userId", ""),
                SafeSharePreferenceUtils.getString("nickName", ""),
                SafeSharePreferenceUtils.getString("icon", ""));
    }
}
