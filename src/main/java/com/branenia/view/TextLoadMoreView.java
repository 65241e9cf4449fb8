/*
 * Shared footer for the adapter library's load-more row: it names the view_load_more layout and
 * its loading, failed and end views, and puts the subclass's text in the end view.
 */
package com.branenia.view;

import com.branenia.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Load-more footer of the list adapters (layout view_load_more) whose no-more row says the
 * given text.
 */
abstract class TextLoadMoreView extends LoadMoreView {

	private final String endText;

	TextLoadMoreView(String endText) {
		this.endText = endText;
	}

	@Override
	public void convert(BaseViewHolder holder) {
		// The text is written on every bind, before the library switches the row's views for the
		// current state.
		holder.setText(R.id.load_more_load_end_view, endText);
		super.convert(holder);
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_load_more;
	}

	@Override
	protected int getLoadingViewId() {
		return R.id.load_more_loading_view;
	}

	@Override
	protected int getLoadFailViewId() {
		return R.id.load_more_load_fail_view;
	}

	@Override
	protected int getLoadEndViewId() {
		return R.id.load_more_load_end_view;
	}
}
