/*
 * Wraps one content child in zero-height header and footer text indicators and grows them while
 * the user drags past the content's top or end. onInterceptTouchEvent takes the gesture only when
 * the drag passes 8 px in a direction that has a listener and the content cannot scroll further.
 * onTouchEvent then sizes the indicators at half the drag. On release past the trigger height it
 * holds the indicator open, sets refreshing and calls the listener. Touches are ignored until the
 * matching Complete method runs.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around one scrolling child: pulling down past its top and letting go calls
 * the header listener, pulling up past its end calls the footer listener; the *Complete methods
 * close the indicator again.
 */
public class PullToRefreshView extends LinearLayout {

	/** Told when a pull-down refresh starts. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** Told when a pull-up load starts. */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Finger movement per pixel of indicator height: a 240 px drag opens the indicator 120 px.
	 */
	private static final float PULL_RATIO = 2f;
	private final TextView header;
	private final TextView footer;
	/**
	 * 60 dp in pixels. A release at or past it starts a refresh, and the indicator is held open at
	 * this height while refreshing.
	 */
	private final int triggerHeight;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * While true, both touch handlers return false, so the content receives every event.
	 */
	private boolean refreshing;
	private float lastY;
	private int pull;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = indicator(context);
		footer = indicator(context);
		// Added in the constructor, before inflation adds any children, so the header sits above
		// the content.
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Appended after the inflated children, so the footer ends up last.
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		pull = 0;
		size(header, 0);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		pull = 0;
		size(footer, 0);
	}

	private View content() {
		// Returns the first child that is neither indicator. When there is none, the caller treats
		// the content as being both at its top and at its end.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != header && v != footer) {
				return v;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - lastY;
			View c = content();
			boolean atTop = c == null || !c.canScrollVertically(-1);
			boolean atEnd = c == null || !c.canScrollVertically(1);
			if (Math.abs(dy) > 8 && ((dy > 0 && atTop && headerListener != null) || (dy < 0 && atEnd && footerListener != null))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Signed value: a downward drag opens the header and an upward drag opens the
				// footer. The other indicator is kept at 0, and a direction with no listener stays
				// closed.
				pull = (int) ((ev.getY() - lastY) / PULL_RATIO);
				size(header, headerListener == null ? 0 : Math.max(0, pull));
				size(footer, footerListener == null ? 0 : Math.max(0, -pull));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Pull has a single sign, so at most one branch can trigger. Anything short of the
				// trigger height snaps both indicators shut.
				if (pull >= triggerHeight && headerListener != null) {
					refreshing = true;
					size(header, triggerHeight);
					headerListener.onHeaderRefresh(this);
				} else if (-pull >= triggerHeight && footerListener != null) {
					refreshing = true;
					size(footer, triggerHeight);
					footerListener.onFooterRefresh(this);
				} else {
					pull = 0;
					size(header, 0);
					size(footer, 0);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void size(TextView v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			return;
		}
		lp.height = height;
		v.setLayoutParams(lp);
		// Shows a loading label while refreshing, a release hint at trigger height, and otherwise
		// the pull hint for that indicator.
		v.setText(refreshing ? "正在加载..." : height >= triggerHeight ? "松开刷新" : v == header ? "下拉刷新" : "上拉加载更多");
	}

	private static TextView indicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}
}
