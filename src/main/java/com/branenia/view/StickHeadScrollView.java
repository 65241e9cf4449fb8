package com.branenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header scrolls away while a tab bar stays on top: resetHeight sizes the
 * content below the bar so that the bar reaches the top (under an optional title bar) exactly
 * when the scroll ends. Scroll positions go to the OnScrollChanged listener.
 */
public class StickHeadScrollView extends ScrollView {

	/** Receives every scroll change. */
	public interface OnScrollChanged {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnScrollChanged onScrollChanged;

	public StickHeadScrollView(Context context) {
		super(context);
	}

	public StickHeadScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickHeadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangedw(OnScrollChanged listener) {
		this.onScrollChanged = listener;
	}

	/** Makes content fill the view below the sticking bar. */
	public void resetHeight(View stickView, View contentView) {
		resetHeight(stickView, contentView, null);
	}

	/** Makes content fill the view below the sticking bar and the title bar that covers the top. */
	public void resetHeight(final View stickView, final View contentView, final View titleView) {
		post(new Runnable() {
			@Override
			public void run() {
				int height = getHeight() - stickView.getHeight() - (titleView == null ? 0 : titleView.getHeight());
				if (height <= 0) {
					return;
				}
				ViewGroup.LayoutParams lp = contentView.getLayoutParams();
				if (lp != null && lp.height != height) {
					lp.height = height;
					contentView.setLayoutParams(lp);
				}
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChanged != null) {
			onScrollChanged.onScroll(l, t, oldl, oldt);
		}
	}
}
