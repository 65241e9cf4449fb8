package com.imageselector;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between list items, in pixels: after each item to the right (orientation 0, a horizontal
 * list) or below it (orientation 1, a vertical list).
 */
public class SpcaeItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;
	private final int orientation;

	public SpcaeItemDecoration(int space, int orientation) {
		this.space = space;
		this.orientation = orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == 0) {
			outRect.right = space;
		} else {
			outRect.bottom = space;
		}
	}
}
