/*
 * Click and long-click callbacks keyed by item position; the long-click one returns a boolean.
 */
package com.dalmetix.listener;

public interface RecycleViewItemListener {

    public void onItemClick(int position);

    public boolean onItemLongClick(int position);

}
