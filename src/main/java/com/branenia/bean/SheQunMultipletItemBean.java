/*
 * A multi-view list entry. Its type, fixed at construction, picks the layout. It carries an
 * untyped payload and three flags: whether to hide the distance, whether to hide the follow
 * control, and whether the entry is followed.
 */
package com.branenia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 社群的多视图
 */

public class SheQunMultipletItemBean implements MultiItemEntity {

    /**
     * Intended values for itemType; the constructor accepts any int and checks none of them.
     */
    public static final int TYPE_SHOUYE = 1;
    public static final int TYPE_SOUSUO = 2;

    private int itemType;
    private Object itemData;
    /**
     * All three flags read false until set.
     */
    private boolean hiddenDistance;//隐藏距离
    private boolean hiddenFollow;

    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isHiddenFollow() {
        return hiddenFollow;
    }

    public void setHiddenFollow(boolean hiddenFollow) {
        this.hiddenFollow = hiddenFollow;
    }

    public SheQunMultipletItemBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
    public Object getItemData() {
        return itemData;
    }

    public void setItemData(Object itemData) {
        this.itemData = itemData;
    }


    public boolean isHiddenDistance() {
        return hiddenDistance;
    }

    public void setHiddenDistance(boolean hiddenDistance) {
        this.hiddenDistance = hiddenDistance;
    }
}
