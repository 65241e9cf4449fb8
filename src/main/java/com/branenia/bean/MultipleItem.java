package com.branenia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the wristband result list; its item type picks the layout.
 */
public class MultipleItem implements MultiItemEntity {
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }
}
