/*
 * A plain TextView subclass with the two usual constructors and no behaviour of its own.
 */
package com.dalmetix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Line naming who liked a post.
 */
public class PraiseListView extends TextView {

	public PraiseListView(Context context) {
		super(context);
	}

	public PraiseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
