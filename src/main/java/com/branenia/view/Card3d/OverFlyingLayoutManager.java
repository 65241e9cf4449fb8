/*
 * Keeps one float scroll offset and places every child from it: item i sits at i*itemSpace -
 * offset from the view's centre on the scroll axis. Each fill scraps all views, re-adds the items
 * within reach of the current one, scales them by distance and recycles what is left over.
 * scrollBy clamps the offset to the range 0 to (count-1)*itemSpace. getCurrentPosition and
 * getOffsetToCenter read the offset for snapping.
 */
package com.branenia.view.Card3d;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Carousel layout: items stand itemSpace pixels apart along one axis, the one at the centre at
 * full size and its neighbours shrunk towards minScale and drawn behind it. CenterScrollListener
 * snaps the nearest item to the centre when a scroll ends.
 */
public class OverFlyingLayoutManager extends RecyclerView.LayoutManager {

	/** Told of scroll state changes and of the item that settles in the centre. */
	public interface OnPageChangeListener {
		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * Package-private rather than private, so other code in this package can reach it.
	 */
	OnPageChangeListener onPageChangeListener;
	private final float minScale;
	private final int itemSpace;
	private final int orientation;
	/**
	 * Pixels scrolled past the point where item 0 is centred. An offset of 0 centres item 0, and
	 * itemSpace centres item 1.
	 */
	private float offset;

	/** orientation: 0 horizontal, 1 vertical. */
	public OverFlyingLayoutManager(float minScale, int itemSpace, int orientation) {
		this.minScale = minScale;
		// Kept at 1 or more so the divisions by itemSpace never divide by zero.
		this.itemSpace = Math.max(1, itemSpace);
		this.orientation = orientation;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getCurrentPosition() {
		if (getItemCount() == 0) {
			return 0;
		}
		// Returns the item nearest the centre, clamped to the adapter range. For example,
		// itemSpace 200 and offset 330 give round(1.65) = 2.
		return Math.max(0, Math.min(getItemCount() - 1, Math.round(offset / itemSpace)));
	}

	/** Pixels to scroll so that the current item sits exactly in the centre. */
	public int getOffsetToCenter() {
		// Continuing the same example, 2*200 - 330 = 70 px forward. A negative result means
		// scrolling back.
		return Math.round(getCurrentPosition() * itemSpace - offset);
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (state.getItemCount() == 0) {
			removeAndRecycleAllViews(recycler);
			offset = 0;
			return;
		}
		// Re-clamps after data changes, so a shorter list cannot leave the offset past its last
		// item.
		offset = Math.max(0, Math.min(offset, maxOffset()));
		fill(recycler);
	}

	private float maxOffset() {
		return (getItemCount() - 1) * (float) itemSpace;
	}

	private void fill(RecyclerView.Recycler recycler) {
		detachAndScrapAttachedViews(recycler);
		int extent = orientation == 1 ? getHeight() : getWidth();
		int center = extent / 2;
		int current = getCurrentPosition();
		// farther items first, so the centre item is drawn on top
		int reach = extent / itemSpace + 2;
		for (int d = reach; d >= 0; d--) {
			for (int sign = -1; sign <= 1; sign += 2) {
				// Skipping d 0 with sign 1 adds the current item only once, as the very last
				// child.
				if (d == 0 && sign == 1) {
					continue;
				}
				int position = current + sign * d;
				if (position < 0 || position >= getItemCount()) {
					continue;
				}
				float distance = position * itemSpace - offset;
				View child = recycler.getViewForPosition(position);
				addView(child);
				measureChildWithMargins(child, 0, 0);
				int w = getDecoratedMeasuredWidth(child);
				int h = getDecoratedMeasuredHeight(child);
				int main = center + Math.round(distance);
				if (orientation == 1) {
					int left = (getWidth() - w) / 2;
					layoutDecorated(child, left, main - h / 2, left + w, main - h / 2 + h);
				} else {
					int top = (getHeight() - h) / 2;
					layoutDecorated(child, main - w / 2, top, main - w / 2 + w, top + h);
				}
				// The scale falls linearly from 1 at the centre to minScale at one itemSpace away,
				// then stays there. With minScale 0.8, a distance of 100 out of 200 gives 0.9.
				float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(distance) / itemSpace);
				child.setScaleX(scale);
				child.setScaleY(scale);
			}
		}
		// Iterates over a copy because recycling changes the scrap list. Anything not re-added in
		// this pass is recycled.
		for (RecyclerView.ViewHolder holder : new java.util.ArrayList<RecyclerView.ViewHolder>(recycler.getScrapList())) {
			removeAndRecycleView(holder.itemView, recycler);
		}
	}

	@Override
	public boolean canScrollHorizontally() {
		return orientation != 1;
	}

	@Override
	public boolean canScrollVertically() {
		return orientation == 1;
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return scrollBy(dx, recycler);
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return scrollBy(dy, recycler);
	}

	private int scrollBy(int delta, RecyclerView.Recycler recycler) {
		if (getItemCount() == 0) {
			return 0;
		}
		float target = Math.max(0, Math.min(offset + delta, maxOffset()));
		// Returns the movement after clamping, so at either end RecyclerView is told less was
		// consumed than it asked for.
		int consumed = Math.round(target - offset);
		offset = target;
		fill(recycler);
		return consumed;
	}

	@Override
	public void scrollToPosition(int position) {
		// Only stores the clamped offset; the requested layout pass then draws it.
		offset = Math.max(0, Math.min(position * (float) itemSpace, maxOffset()));
		requestLayout();
	}
}
