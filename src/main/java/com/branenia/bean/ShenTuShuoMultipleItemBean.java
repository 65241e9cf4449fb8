/*
 * A multi-view list entry: the int passed to the constructor is what getItemType returns to pick a
 * layout, and itemData carries the row payload as an Object to be cast.
 */
package com.branenia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShenTuShuoMultipleItemBean implements MultiItemEntity {

    public static final int TYPE_SHENTUSHUO = 1;
    public static final int TYPE_DONGTAI = 2;
    public static final int TYPE_RECOMMEND = 3;

    private int itemType;
    private Object itemData;

    public ShenTuShuoMultipleItemBean(int itemType) {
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
