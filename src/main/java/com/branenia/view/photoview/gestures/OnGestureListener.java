package com.branenia.view.photoview.gestures;

/**
 * 手势作用监听接口
 *
 */
public interface OnGestureListener {
    /**
     * 放大缩放
     * @param scaleFactor 缩放比例
     * @param focusX  x方向焦点
     * @param focusY  y方向焦点
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 惯性滑动
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 拖动图片
     * @param dx
     * @param dy
     */
    void onDrag(float dx, float dy);
}
