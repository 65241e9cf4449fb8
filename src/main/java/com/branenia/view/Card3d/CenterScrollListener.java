/*
 * Snaps a RecyclerView laid out by OverFlyingLayoutManager so that an item ends centered, and
 * passes scroll-state and page-selected events to that manager's page listener. When the list goes
 * idle off-center, it starts a smooth scroll by the manager's offset and sets a flag. The idle
 * state that ends this scroll reports the page instead of measuring again. A new drag or fling
 * clears the flag.
 */
package com.branenia.view.Card3d;

import android.support.v7.widget.RecyclerView;

/**
 * 这个类封装了滑动停止时对中间元素的居中操作
 */

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    /**
     * True only between starting a centering scroll and the idle state that ends it. It makes that
     * idle report the page instead of snapping again.
     */
    private boolean mAutoSet = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast throws ClassCastException if the RecyclerView uses any other layout manager.
        OverFlyingLayoutManager lm = (OverFlyingLayoutManager)recyclerView.getLayoutManager();
        OverFlyingLayoutManager.OnPageChangeListener listener = lm.onPageChangeListener;
        if(listener != null) listener.onPageScrollStateChanged(newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 如果是自动居中滚动结束，回调 onPageSelected 并重置 mAutoSet
            if (mAutoSet) {
                if(listener != null) listener.onPageSelected(lm.getCurrentPosition());
                mAutoSet = false;
            } else {
                // Zero counts as already aligned, so no scroll starts and the page is reported at
                // once.
                int dx = lm.getOffsetToCenter();

                if (dx != 0) {
                    // The orientation picks which smoothScrollBy argument carries the offset.
                    int orientation = lm.getOrientation();
                    // 1 表示竖直方向
                    if(orientation == 1)
                        recyclerView.smoothScrollBy(0, dx);
                    else
                        recyclerView.smoothScrollBy(dx, 0);
                    mAutoSet = true;
                } else { // 如果当前已经对齐是不进行滚动的，需要回调 onPageSelect 方法
                    if(listener != null) listener.onPageSelected(lm.getCurrentPosition());
                    mAutoSet = false;
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // A user drag or a fling cancels a pending snap. The idle after it then measures the
            // offset again instead of reporting a page.
            mAutoSet = false;
        }
    }
}
