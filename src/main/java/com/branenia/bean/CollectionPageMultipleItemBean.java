package com.branenia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Map;

/**
 * One row of the collection page; itemType picks the layout, itemData holds the server's map.
 */
public class CollectionPageMultipleItemBean implements MultiItemEntity {
    private int itemType;
    private Map<String, Object> itemData;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Map<String, Object> getItemData() {
        return itemData;
    }

    public void setItemData(Map<String, Object> itemData) {
        this.itemData = itemData;
    }
}
