/*
 * Lays out one ImageView per URL in rows of three, rebuilding every child on each call, and
 * forwards a tap with its index into the URL list. A single picture gets a 180dp square cell and
 * two or more get 90dp cells. Each cell is followed by a 4dp gap to the right and below.
 */
package com.dalmetix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branenia.utils.Utils;

import java.util.List;

/**
 * Picture grid of a post: one picture large, more in rows of three. A tap reports the view and
 * the picture's index.
 */
public class MultiImageView extends LinearLayout {

	/** Told which picture was tapped. */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private static final int COLUMNS = 3;
	private OnItemClickListener onItemClickListener;

	public MultiImageView(Context context) {
		this(context, null);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setList(List<String> urls) {
		show(urls, false);
	}

	/** As setList, with rounded picture corners. */
	public void setListRoundCorner(List<String> urls) {
		show(urls, true);
	}

	private void show(List<String> urls, boolean round) {
		// Old rows are dropped first, so a null or empty list leaves the view empty.
		removeAllViews();
		if (urls == null || urls.isEmpty()) {
			return;
		}
		float d = getResources().getDisplayMetrics().density;
		int gap = (int) (4 * d);
		// Sizes are dp scaled by screen density and truncated; at density 2.0 one picture is 360
		// px and several are 180 px each.
		int cell = (int) ((urls.size() == 1 ? 180 : 90) * d);
		LinearLayout row = null;
		for (int i = 0; i < urls.size(); i++) {
			// A new row starts at indexes 0, 3, 6 and so on; five URLs give a row of three and
			// then a row of two.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			// Copied into a final local so that each click listener keeps its own index rather
			// than the loop counter.
			final int position = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(cell, cell);
			lp.rightMargin = gap;
			lp.bottomMargin = gap;
			row.addView(image, lp);
			if (round) {
				Utils.DisplayRoundImage20(urls.get(i), image);
			} else {
				Utils.DisplayImage(urls.get(i), image);
			}
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after setList still receives
					// taps.
					if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
				}
			});
		}
	}
}
