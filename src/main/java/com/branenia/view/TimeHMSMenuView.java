/*
 * Opens an hour-minute-second wheel picker preset to the current time. On commit it writes the
 * picker's time text into the given TextView and closes.
 */
package com.branenia.view;

import android.app.Activity;
import android.widget.TextView;

import com.branenia.R;

import java.util.Calendar;

/**
 * Hour-minute-second picker; confirming writes "HH:mm:ss" into the given text.
 */
public class TimeHMSMenuView extends WheelPickerPopupWindow {

	private final TextView textView;

	public TimeHMSMenuView(Activity activity, TextView textView) {
		super(activity, R.layout.popupwindow_time_hms);
		this.textView = textView;
		// A fresh Calendar gives the device's current hour (0 to 23), minute and second in the
		// default time zone.
		Calendar c = Calendar.getInstance();
		wheelMain.initTimeMHSPicker(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	@Override
	protected boolean onCommit() {
		if (textView != null) {
			textView.setText(wheelMain.getTimeHMS());
		}
		return true;
	}
}
