// Stand-in for SmartRefreshLayout 1.x: a vertical layout around one content view; pulling down at the top
// refreshes and pulling up at the bottom loads more, through the listener; the header and footer show text.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final int IDLE = 0, PULLING = 1, WORKING = 2;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private OnRefreshLoadMoreListener mListener;
    private boolean mRefreshing, mLoading;
    private float mDownY;
    private int mPullDirection;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private int[] mPendingColors;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    /** Takes the first child as the content and puts the header above it and the footer below. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : null;
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : null;
        if (mHeader != null) addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mFooter != null) addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mPendingColors != null) applyColors(mPendingColors);
        showHeader(IDLE);
        showFooter(IDLE);
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        mPendingColors = colors;
        applyColors(colors);
    }

    private void applyColors(int[] colors) {
        if (mHeader != null) mHeader.setPrimaryColors(colors);
        if (mFooter != null) mFooter.setPrimaryColors(colors);
    }

    private void showHeader(int state) {
        if (mHeader == null) return;
        mHeader.onStateChanged(state);
        mHeader.getView().setVisibility(state == IDLE ? GONE : VISIBLE);
    }

    private void showFooter(int state) {
        if (mFooter == null) return;
        mFooter.onStateChanged(state);
        mFooter.getView().setVisibility(state == IDLE ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detectPull(ev);
    }

    /** Notes where a touch starts and whether it has become a pull past the content's top or bottom. */
    private boolean detectPull(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPullDirection == 0) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) mPullDirection = 1;
            else if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) mPullDirection = -1;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullDirection == 0 && !detectPull(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        float dy = ev.getY() - mDownY;
        boolean far = mPullDirection > 0 ? dy >= mTriggerDistance : -dy >= mTriggerDistance;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the header or footer text changes while pulling; the content does not
                // follow the finger, unlike the library, which drags the content along with the
                // header or footer.
                if (mPullDirection > 0) showHeader(far ? PULLING : IDLE);
                else showFooter(far ? PULLING : IDLE);
                return true;
            case MotionEvent.ACTION_UP:
                int direction = mPullDirection;
                mPullDirection = 0;
                if (!far) {
                    showHeader(IDLE);
                    showFooter(IDLE);
                } else if (direction > 0) {
                    startRefresh();
                } else {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                showHeader(IDLE);
                showFooter(IDLE);
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        showHeader(WORKING);
        if (mListener != null) mListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        showFooter(WORKING);
        if (mListener != null) mListener.onLoadMore(this);
    }

    public void finishRefresh(boolean success) {
        // success is ignored in this stub: the header goes back to its idle text either way,
        // whereas the library's classic header first shows whether the refresh succeeded or
        // failed.
        finishRefresh(0, success);
    }

    @Override
    public void finishRefresh(int delayed, boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                showHeader(IDLE);
            }
        }, delayed);
    }

    public void finishLoadMore(boolean success) {
        // success is dropped here, and the footer goes idle without showing whether the load
        // succeeded.
        finishLoadMore(0);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                showFooter(IDLE);
            }
        }, delayed);
    }
}
