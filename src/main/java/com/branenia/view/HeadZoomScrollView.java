/*
 * Stretches the first child of the scroll content while the view sits at the top and the finger
 * moves down, then restores that child's height on release. onFinishInflate finds the child. On
 * the first move at the top, onTouchEvent records the start point and the child's height, then
 * grows the child by 40% of the drag. On up or cancel it restores the height and, if the pull
 * passed 60 dp, notifies the listener.
 */
package com.branenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose top view stretches when pulled down past the top and springs back on
 * release; a pull far enough reports OnScrollFinishListener (used to reload).
 */
public class HeadZoomScrollView extends ScrollView {

	/** Told when a pull past the top is released far enough. */
	public interface OnScrollFinishListener {
		void onScrollFinish();
	}

	private OnScrollFinishListener onScrollFinishListener;
	private View zoomView;
	private int zoomHeight;
	/**
	 * Negative means no pull is in progress; it is set on the first move at scroll top and reset
	 * to -1 on release.
	 */
	private float startY = -1;
	private int pulled;

	public HeadZoomScrollView(Context context) {
		super(context);
	}

	public HeadZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollFinishListener(OnScrollFinishListener listener) {
		this.onScrollFinishListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOverScrollMode(OVER_SCROLL_NEVER);
		if (getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
			zoomView = ((ViewGroup) getChildAt(0)).getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (zoomView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (getScrollY() == 0) {
						if (startY < 0) {
							startY = ev.getY();
							zoomHeight = zoomView.getHeight();
						}
						// The drag is damped: a 100 px finger movement grows the view by 40 px.
						pulled = (int) ((ev.getY() - startY) * 0.4f);
						if (pulled > 0) {
							setZoomHeight(zoomHeight + pulled);
							// Consuming the move stops ScrollView from also handling it while the
							// view is being stretched.
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (startY >= 0) {
						// The threshold applies to the damped value: on a density-2 screen, 120 px
						// of stretch needs 300 px of finger movement.
						boolean far = pulled > 60 * getResources().getDisplayMetrics().density;
						setZoomHeight(zoomHeight);
						startY = -1;
						pulled = 0;
						if (far && onScrollFinishListener != null) {
							onScrollFinishListener.onScrollFinish();
						}
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setZoomHeight(int height) {
		ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
		// Non-positive heights are skipped, so the view is never collapsed or set to a special
		// size constant.
		if (lp != null && height > 0) {
			lp.height = height;
			zoomView.setLayoutParams(lp);
		}
	}
}
