package com.branenia.view.WheelTimeView;

/**
 * WheelView 滚动进行监听
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始监听
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束监听
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
