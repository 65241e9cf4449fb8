// Stand-in for BaseRecyclerViewAdapterHelper 2.x: a list item that names its row kind.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
