/*
 * A list entry for a multi-view adapter. The int fixed at construction is what getItemType returns
 * to pick a layout, and itemData carries that row's payload as an Object the reader must cast.
 */
package com.branenia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ClassMultipleItemBean implements MultiItemEntity {
    /**
     * Values meant for the constructor's itemType; the constructor accepts any int and checks none
     * of them.
     */
    public static final int MEMBER = 1;
    public static final int NOTICE = 2;
    public static final int CIRCLE = 3;
    public static final int CHAT = 4;
    public static final int GIFT_LIST = 5;
    public static final int GIFT_COMMENT = 6;

    /**
     * A separate string label that getItemType never reads.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private int itemType;
    private Object itemData;

    public ClassMultipleItemBean(int itemType) {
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


}
