/*
 * A ViewPager that can block rightward swipes. When the scroll flag is off, dispatchTouchEvent
 * swallows move events whose x is greater than the last recorded x, and passes every other event
 * on to the pager. setScrollble sets that flag, and beforeX carries the reference x from one event
 * to the next.
 */
package com.branenia.bean;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不想要公用滑动的问题解决
 */
public class CanotSlidingViewpager extends ViewPager {

    //是否可以滚动
    private boolean isCanScroll=true;
    private float beforeX;

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isCanScroll){
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                //第一次按下时记录x坐标
                beforeX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Down at x=100 then a move to 130 gives 30 > 0, so the move is consumed and
                // beforeX stays 100; a move to 80 instead resets beforeX to 80 and passes through.
                if (event.getX()- beforeX >0){
                    return true;
                }else {
                    beforeX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(event);

    }

    public boolean isScroll(){
        return isCanScroll;
    }

    public void setScrollble(boolean b){
        this.isCanScroll=b;
    }

}
