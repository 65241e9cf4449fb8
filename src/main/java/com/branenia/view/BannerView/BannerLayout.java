/*
 * Shows a list of image addresses in a ViewPager, one ImageView per page, with a row of dots over
 * its bottom. show() rebuilds urls, the pages and the dots, then restarts a single auto-advance
 * Runnable on a main-thread Handler. onPageSelected keeps the dots and the page listener in step
 * for both swipes and automatic turns. The adapter reads the shared urls list directly, so urls
 * may change only together with notifyDataSetChanged.
 */
package com.branenia.view.BannerView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Image banner: pages through its pictures every few seconds, marks the current one with a dot
 * row, and reports a tapped picture by its index in the list that was handed in.
 */
public class BannerLayout extends FrameLayout {

	/** Told which picture was tapped (index into the list given to setViewUrls/setViewUrls2). */
	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	/** Told the page number (1 for the first picture) each time the banner turns. */
	public interface OnSelectBannerListener {
		void onSelectBannder(int position);
	}

	/**
	 * Milliseconds between automatic page turns, and before the first turn after show().
	 */
	private static final long INTERVAL = 3000;
	private final ViewPager pager;
	private final LinearLayout dots;
	/**
	 * Holds one entry per input item, in input order. A null item or a missing key becomes an
	 * empty string, so indices stay aligned with the caller's list.
	 */
	private final List<String> urls = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnBannerItemClickListener onBannerItemClickListener;
	private OnSelectBannerListener onSelectBannerListener;

	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			// With zero or one picture the chain ends here and is not reposted. The modulo wraps
			// the last page to the first; with 3 pictures, page 2 goes to 0.
			if (urls.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size(), true);
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(dots, lp);
		pager.setAdapter(new BannerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
				if (onSelectBannerListener != null) {
					// Converted to a 1-based number for the listener, so page index 0 is reported
					// as 1.
					onSelectBannerListener.onSelectBannder(position + 1);
				}
			}
		});
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		this.onBannerItemClickListener = listener;
	}

	public void setOnSelectBannerListener(OnSelectBannerListener listener) {
		this.onSelectBannerListener = listener;
	}

	/** Shows the pictures whose addresses are under "imgUrl". */
	public void setViewUrls(List<Map<String, Object>> list) {
		show(list, "imgUrl");
	}

	/** Shows the pictures whose addresses are under "url". */
	public void setViewUrls2(List<Map<String, Object>> list) {
		show(list, "url");
	}

	private void show(List<Map<String, Object>> list, String key) {
		urls.clear();
		if (list != null) {
			for (Map<String, Object> item : list) {
				Object url = item == null ? null : item.get(key);
				urls.add(url == null ? "" : String.valueOf(url));
			}
		}
		// getItemPosition returns POSITION_NONE, so every page is recreated instead of keeping
		// pages bound to old addresses.
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0, false);
		dots.removeAllViews();
		// No dots are made for a single picture, and markDot then has nothing to colour.
		if (urls.size() > 1) {
			for (int i = 0; i < urls.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = lp.rightMargin = dp(3);
				dots.addView(dot, lp);
			}
		}
		markDot(0);
		// setCurrentItem fires onPageSelected only when the page actually changes, so page 1 is
		// reported here for the case where the pager was already on 0.
		if (onSelectBannerListener != null && !urls.isEmpty()) {
			onSelectBannerListener.onSelectBannder(1);
		}
		// Removing first keeps a single timer chain when show() is called repeatedly.
		handler.removeCallbacks(autoPlay);
		handler.postDelayed(autoPlay, INTERVAL);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Builds a fresh oval per dot on each call: white for the selected index and
			// half-transparent white for the rest. An index past the last dot leaves every dot
			// dim.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			dots.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the auto-advance chain so the Handler keeps no pending post once the view leaves
		// the window.
		handler.removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	private int dp(int v) {
		// Converts dp to pixels, rounded to nearest. For example, 3 dp at density 1.5 gives 4.5 +
		// 0.5, which truncates to 5.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new ImageView. Its click listener captures the page position, which
			// is also the index into the caller's list.
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Utils.DisplayImage(urls.get(position), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerItemClickListener != null) {
						onBannerItemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
