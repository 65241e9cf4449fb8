package com.branenia.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh layout (the support SwipeRefreshLayout under the name the layouts use).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

	public SwipeRefreshView(Context context) {
		super(context);
	}

	public SwipeRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
