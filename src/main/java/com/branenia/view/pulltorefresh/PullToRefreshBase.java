package com.branenia.view.pulltorefresh;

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
 * Wraps one scrollable view between a pull-down header and a pull-up footer. Pulling past the
 * start of the content and letting go calls onPullDownToRefresh; pulling past its end calls
 * onPullUpToRefresh. onRefreshComplete hides both again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Told which way the user pulled. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float PULL_RATIO = 2f;
	private final TextView header;
	private final TextView footer;
	private final int triggerHeight;
	protected final T mRefreshableView;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float lastY;
	private int pull; // >0 pulling down, <0 pulling up

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = makeIndicator(context);
		footer = makeIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the view that scrolls the content. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its first pixel. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its last pixel. */
	protected abstract boolean isReadyForPullEnd();

	/** The group that takes the children declared in a layout. */
	protected ViewGroup contentHolder() {
		return mRefreshableView instanceof ViewGroup ? (ViewGroup) mRefreshableView : null;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	@SuppressWarnings("unchecked")
	public void setOnRefreshListener(OnRefreshListener2 listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pull = 0;
		size(header, 0);
		size(footer, 0);
	}

	/** Children declared in a layout go into the scrolling view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		ViewGroup holder = contentHolder();
		if (holder != null) {
			holder.addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				if ((dy > 0 && isReadyForPullStart()) || (dy < 0 && isReadyForPullEnd())) {
					return Math.abs(dy) > 8;
				}
				lastY = ev.getY();
				break;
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
				pull = (int) ((ev.getY() - lastY) / PULL_RATIO);
				size(header, Math.max(0, pull));
				size(footer, Math.max(0, -pull));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (Math.abs(pull) >= triggerHeight && listener != null) {
					refreshing = true;
					boolean down = pull > 0;
					size(down ? header : footer, triggerHeight);
					if (down) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				} else {
					onRefreshComplete();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void size(TextView indicator, int height) {
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		lp.height = height;
		indicator.setLayoutParams(lp);
		boolean ready = height >= triggerHeight;
		indicator.setText(refreshing ? "正在加载..." : ready ? "松开刷新" : indicator == header ? "下拉刷新" : "上拉加载");
	}

	private static TextView makeIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}
}
