/*
 * Draws one dot per page of the attached ViewPager as a row centred across the view. It repaints
 * when the pager reports a newly selected page. Nothing is drawn until setViewPager is called and
 * the pager has an adapter.
 */
package com.branenia.view.viewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, the dot of the current page filled.
 */
public class CirclePageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int current;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Seeded from the pager so the right dot is filled before any page change.
		current = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 16 dp of height unless the parent's spec overrides it. Width takes what the
		// parent offers.
		int h = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float d = getResources().getDisplayMetrics().density;
		float r = 4 * d, gap = 12 * d;
		// The first dot's centre is placed so the row is centred. With 3 dots, a 24 px gap and a
		// width of 300, start = 150 - 24 = 126, giving dots at 126, 150 and 174.
		float start = getWidth() / 2f - (count - 1) * gap / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xFFFF6600 : 0xFFCCCCCC);
			canvas.drawCircle(start + i * gap, getHeight() / 2f, r, paint);
		}
	}
}
