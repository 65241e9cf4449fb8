/*
 * Pairs a view interface and a presenter interface for a paged feed of circle items. The presenter
 * accepts loads, deletions and favorite changes, keyed by circle position or id. The view receives
 * the matching updates: header count and picture maps, comment-input visibility with its
 * CommentConfig, added or removed favorites and comments at a circle position, a deleted circle
 * id, and a loaded list tagged with its load type.
 */
package com.dalmetix.mvp.contract;

import com.dalmetix.bean.CircleItem;
import com.dalmetix.bean.CommentConfig;
import com.dalmetix.bean.CommentItem;
import com.dalmetix.bean.FavortItem;

import java.util.List;
import java.util.Map;

public interface CircleContract {
    interface View extends BaseView {
       void updataHeadViewCountData(Map<String,Object> data);
        void updataHeadViewPicData(Map<String,Object> data);
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void updateDeleteCircle(String circleId);

        void updateAddFavorite(int circlePosition, FavortItem addItem);

        void updateDeleteFavort(int circlePosition, String favortId);

        void updateAddComment(int circlePosition, CommentItem addItem);

        void updateDeleteComment(int circlePosition, String commentId);

        void updateloadData(int loadType, List<CircleItem> datas);
    }

    interface Presenter extends BasePresenter {
        void loadData(int pageId, int page, int loadType);
        void deleteCircle(final String circleId);
        void addFavort(final int circlePosition, final String circleId);
        void deleteFavort(final int circlePosition, final String favortId);
        void deleteComment(final int circlePosition, final String commentId);
    }
}
