/*
 * Sums vertical scroll in the direction that would flip the controls' state. Past 20 px it calls
 * the subclass's onHide or onShow once and resets the sum.
 */
package com.branenia.view;

import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);


        // The check runs before this event's dy is added, so a callback fires on the event after
        // the one that crossed the threshold. Example: while visible, dy 15 then 10 makes 25, and
        // onHide fires on the third event.
        if(scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if(scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Scrolling the other way is not added and does not lower the sum.
        if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
            scrolledDistance += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    } 

    public abstract void onHide();
    public abstract void onShow();
}
