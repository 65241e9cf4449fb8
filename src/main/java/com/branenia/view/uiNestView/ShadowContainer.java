package com.branenia.view.uiNestView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that casts a soft shadow around its content.
 */
public class ShadowContainer extends FrameLayout {

	public ShadowContainer(Context context) {
		this(context, null);
	}

	public ShadowContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setElevation(6 * context.getResources().getDisplayMetrics().density);
	}
}
