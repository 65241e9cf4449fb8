/*
 * Opens a year-month-day-hour-minute wheel picker preset to now. On commit it writes the picker's
 * text into the given TextView and returns true.
 */
package com.branenia.view;

import android.app.Activity;
import android.widget.TextView;

import com.branenia.R;

import java.util.Calendar;

/**
 * Year-month-day-hour-minute picker; confirming writes "yyyy-MM-dd HH:mm" into the given text.
 */
public class TimeYMDHMMenuView extends WheelPickerPopupWindow {

	private final TextView textView;

	public TimeYMDHMMenuView(Activity activity, TextView textView) {
		super(activity, R.layout.popupwindow_time_ymdhm);
		this.textView = textView;
		Calendar c = Calendar.getInstance();
		// The current year is handed to the picker before the wheels are initialised.
		wheelMain.setCURRENT_YEAR(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
		wheelMain.initDateTimeYMDHMPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	@Override
	protected boolean onCommit() {
		if (textView != null) {
			textView.setText(wheelMain.getTimeYMDHM());
		}
		return true;
	}
}
