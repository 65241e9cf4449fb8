/*
 * Touch gesture detector contract: takes MotionEvents, reports scaling, notifies an
 * OnGestureListener.
 */
package com.branenia.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势检测的抽象接口
 *
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
