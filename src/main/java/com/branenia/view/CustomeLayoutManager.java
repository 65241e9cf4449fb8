/*
 * Vertical list layout manager that scrolls vertically only while a flag set through setScroll is
 * true, so a nested list can stay frozen.
 */
package com.branenia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout whose scrolling is off until setScroll(true).
 */
public class CustomeLayoutManager extends LinearLayoutManager {

	/**
	 * False by default, so a new manager does not scroll vertically until setScroll(true) is
	 * called.
	 */
	private boolean scroll;

	public CustomeLayoutManager(Context context) {
		super(context);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean canScrollVertically() {
		return scroll && super.canScrollVertically();
	}
}
