package com.branenia.view.WheelTimeView;

/**
 * WheelView 改变监听
 *
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮 值 变化，更改显示
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
