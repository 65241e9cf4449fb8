package com.branenia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.branenia.R;

import java.util.Locale;

/**
 * Picks the day of camera history to play, shown as soon as it is made; its confirm button goes
 * to the given click listener, which reads the day from getTime().
 */
public class CameraHistoryDialog extends Dialog {

	private final DatePicker datePicker;

	public CameraHistoryDialog(Context context, View.OnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout card = PopupViews.card(context);
		card.addView(PopupViews.text(context, "选择回放日期", 18, Color.BLACK));
		datePicker = new DatePicker(context);
		datePicker.setMaxDate(System.currentTimeMillis());
		card.addView(datePicker);
		card.addView(PopupViews.button(context, R.id.btn_time_commit, "确定", listener));
		setContentView(card);
		setCanceledOnTouchOutside(true);
		show();
	}

	/** The picked day as "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
}
