package com.branenia.view.WheelTimeView;

/**
 * WheelView 适配器
 *
 */
public interface WheelAdapter {

    /**
     * Text shown for the item at the given position.
     */
    public String getItem(int index);

    /**
     * 数量
     * @return
     */
    public int getItemsCount();

    /**
     * @return the maximum length of item text
     */
    int getMaximumLength();
}
