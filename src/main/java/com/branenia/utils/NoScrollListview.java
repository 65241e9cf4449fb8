package com.branenia.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.branenia.view.ScrollListView;

/**
 * ListView that shows all its rows inside a scrolling row (the same view as ScrollListView).
 */
public class NoScrollListview extends ScrollListView {

	public NoScrollListview(Context context) {
		super(context);
	}

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
