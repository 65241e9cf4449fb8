/*
 * Keeps one {year, month} pair per row in months and the marked date strings in days.
 * setController fills both, refreshes the adapter and scrolls, and MonthAdapter builds a title and
 * a seven-column grid for each bound row. The list is empty until setController runs. Each row's
 * click passes its captured year and month to the controller.
 */
package com.branenia.view.scrollcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scrolling list of month calendars from January of the earliest year with records to December
 * of the given year; days with records ("yyyy-MM-dd") are marked. Tapping a month tells the
 * controller. It opens on the current month.
 */
public class ScrollerCalendar extends RecyclerView {

	private ScrollerCalendarController controller;
	/**
	 * One entry per row: index 0 holds the year and index 1 the month from 0. There are twelve
	 * entries per year, in order.
	 */
	private final List<int[]> months = new ArrayList<int[]>();
	/**
	 * Dates are matched as exact strings against the formatted day key, so only zero-padded
	 * yyyy-MM-dd values get marked.
	 */
	private final Set<String> days = new HashSet<String>();

	public ScrollerCalendar(Context context) {
		this(context, null);
	}

	public ScrollerCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
		setAdapter(new MonthAdapter());
	}

	public void setController(ScrollerCalendarController controller, int year, List<String> allDays) {
		this.controller = controller;
		days.clear();
		// Starts from the given year, so with no usable records only that year is listed.
		int firstYear = year;
		if (allDays != null) {
			days.addAll(allDays);
			for (String d : allDays) {
				try {
					// The year is taken from the first four characters. Strings that are too short
					// or not numeric are skipped here but are still kept in days.
					firstYear = Math.min(firstYear, Integer.parseInt(d.substring(0, 4)));
				} catch (RuntimeException ignored) {
					// not a yyyy-MM-dd date
				}
			}
		}
		months.clear();
		// Twelve rows per year from firstYear through year; records back to 2019 with year 2021
		// give 36 rows.
		for (int y = firstYear; y <= year; y++) {
			for (int m = 0; m < 12; m++) {
				months.add(new int[]{y, m});
			}
		}
		getAdapter().notifyDataSetChanged();
		Calendar now = Calendar.getInstance();
		// Row of the current month: with firstYear 2019, the year 2021 and month index 4, the row
		// is (2021 - 2019) * 12 + 4 = 28. The result is clamped to the list, so a current month
		// outside the range opens at the nearer end.
		int index = (now.get(Calendar.YEAR) - firstYear) * 12 + now.get(Calendar.MONTH);
		scrollToPosition(Math.max(0, Math.min(months.size() - 1, index)));
	}

	private class MonthAdapter extends Adapter<ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LinearLayout box = new LinearLayout(parent.getContext());
			box.setOrientation(LinearLayout.VERTICAL);
			box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			int p = (int) (12 * getResources().getDisplayMetrics().density);
			box.setPadding(p, p, p, p);
			// Anonymous subclass, since RecyclerView.ViewHolder is abstract.
			return new ViewHolder(box) {
			};
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final int year = months.get(position)[0];
			final int month = months.get(position)[1];
			LinearLayout box = (LinearLayout) holder.itemView;
			// A recycled box still holds the previous month's views, so it is emptied before
			// rebuilding.
			box.removeAllViews();
			Context c = box.getContext();
			TextView title = new TextView(c);
			title.setText(year + "年" + (month + 1) + "月");
			title.setTextSize(16);
			title.setTextColor(Color.BLACK);
			box.addView(title);
			GridLayout grid = new GridLayout(c);
			grid.setColumnCount(7);
			Calendar cal = Calendar.getInstance();
			// clear() drops the time-of-day fields, so only the set date affects the weekday
			// lookup.
			cal.clear();
			cal.set(year, month, 1);
			// Blank cells before day 1, with weeks starting on Sunday; a month whose 1st falls on
			// a Wednesday gets 3.
			int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			// The cell side is the list width inside the box padding, split into seven. Before the
			// list has a width, each cell falls back to 40 px.
			int cell = (getWidth() > 0 ? getWidth() - box.getPaddingLeft() - box.getPaddingRight() : 7 * 40) / 7;
			// Adds lead blank cells, then one cell per day, with no filler after the last day.
			for (int i = 0; i < lead + count; i++) {
				TextView day = new TextView(c);
				day.setGravity(Gravity.CENTER);
				if (i >= lead) {
					int d = i - lead + 1;
					day.setText(String.valueOf(d));
					// Builds the key with month + 1 because Calendar months count from 0.
					if (days.contains(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, d))) {
						GradientDrawable mark = new GradientDrawable();
						mark.setShape(GradientDrawable.OVAL);
						mark.setColor(0xFFFF8297);
						day.setBackgroundDrawable(mark);
						day.setTextColor(Color.WHITE);
					} else {
						day.setTextColor(0xFF666666);
					}
				}
				grid.addView(day, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(cell, cell)));
			}
			box.addView(grid);
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (controller != null) {
						controller.onMonthOfYearSelected(year, month);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return months.size();
		}
	}
}
