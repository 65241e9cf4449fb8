package com.branenia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drawer: its first child is the handle and the rest is the content, which a tap on the handle
 * opens and closes (closed at first).
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	private boolean opened;

	public MultiDirectionSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			return;
		}
		getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opened = !opened;
				showContent();
			}
		});
		showContent();
	}

	private void showContent() {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
		}
	}
}
