/*
 * Supplies PullToRefreshBase with a ScrollView whose only child is a vertical LinearLayout. It
 * hands that LinearLayout out as the place for content. It also tells the base when the scroll
 * sits at its top or bottom edge, so a pull may begin there.
 */
package com.branenia.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// Content goes into the inner LinearLayout because a ScrollView takes one direct child.
		// Width fills the ScrollView and height wraps, so the content can grow past the viewport
		// and scroll.
		scrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return scrollView;
	}

	@Override
	protected ViewGroup contentHolder() {
		// Child 0 is the LinearLayout added in createRefreshableView.
		return (ViewGroup) mRefreshableView.getChildAt(0);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// The end counts as reached once scrollY is at least the content height minus the viewport
		// height. For example, 1500 px of content in a 1000 px view is ready from scrollY 500.
		// With no child it always counts as ready.
		return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}
