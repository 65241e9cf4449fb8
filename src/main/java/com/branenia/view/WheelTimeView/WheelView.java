/*
 * Canvas-drawn picker. The adapter supplies the row text, currentItem is the row in the centre
 * slot, and offset shifts every row while a finger drags. Each drag past half a row changes
 * currentItem by one and notifies the changing listeners. On release offset returns to 0, snapping
 * the wheel to the current row. setCurrentItem and scroll change the selection from code; it wraps
 * when cyclic and is clamped otherwise.
 */
package com.branenia.view.WheelTimeView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of its adapter with the current one in the
 * centre (highlighted, with a label after it); dragging moves it, and on release it settles on
 * the nearest row and tells the changing listeners.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private Drawable centerDrawable;
	private int valueTextColor = 0xFF000000;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float offset; // drag distance in pixels, positive means moved down
	private float lastY;
	private ValueAnimator animator;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		// Keeps the selection inside a shorter adapter, with no listener call. Example: switching
		// to 28 rows while row 30 is selected moves it to row 27; an empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Selects a row; animated is accepted for callers but the change is immediate. */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// In cyclic mode the index wraps both ways: with 12 rows, -1 becomes 11 and 13 becomes
			// 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners are called on a copy, so one can add another listener during its callback
			// without breaking this loop.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCenterDrawable(Drawable drawable) {
		this.centerDrawable = drawable;
		invalidate();
	}

	public void setVALUE_TEXT_COLOR(int color) {
		this.valueTextColor = color;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Moves the selection by itemsToScroll rows over time milliseconds. */
	public void scroll(int itemsToScroll, int time) {
		// The target is fixed here from the current row. The animator only delays the change:
		// setCurrentItem applies it, wrapped or clamped, when the animation ends, with no sliding
		// in between.
		final int target = currentItem + itemsToScroll;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(Math.max(0, time));
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				setCurrentItem(target);
			}
		});
		animator.start();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float itemHeight() {
		// Row height follows text size. Example: 16 sp at scaledDensity 2 is 32 px, giving 70.4 px
		// rows and a 352 px wheel for five rows.
		return paint.getTextSize() * 2.2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		int w = (int) (paint.getTextSize() * 5) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		float ih = itemHeight();
		float centerY = getHeight() / 2f;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, (int) (centerY - ih / 2), getWidth(), (int) (centerY + ih / 2));
			centerDrawable.draw(canvas);
		}
		if (count == 0) {
			return;
		}
		// One extra row is drawn past each edge so a row shifted in by offset shows. Example: five
		// visible rows give half = 3, so i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			float y = centerY + i * ih + offset;
			paint.setColor(i == 0 ? valueTextColor : 0xFF999999);
			// Subtracting half of ascent plus descent centres the text vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float ih = itemHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Keeps a scrolling parent from taking over the vertical drag until the finger
				// lifts.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				// whole rows dragged past the centre change the selection at once
				while (offset > ih / 2 && (cyclic || currentItem > 0)) {
					// Example: with ih 70, a 100 px drag down makes offset 100, over 35, so the
					// row above is selected and offset becomes 30. Without cyclic the loop stops
					// at row 0, and further dragging only shifts the rows.
					offset -= ih;
					setCurrentItem(currentItem - 1);
				}
				while (offset < -ih / 2 && (cyclic || currentItem < itemsCount() - 1)) {
					offset += ih;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Zeroing offset snaps the drawing to currentItem; no settle animation runs.
				offset = 0;
				invalidate();
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
