/*
 * Shows a full-screen wheel popup for picking a year, month and day, and writes the pick into a
 * caller-given TextView. The constructor reads today's date from Calendar and an optional
 * dash-separated start date, then seeds WheelMain from one of them according to type. A release
 * above the menu layout or the cancel button dismisses the popup. Commit reads the wheel's text,
 * refuses a date past today within the current year, then sets the text and dismisses.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.view.WheelTimeView.ScreenInfo;
import com.branenia.view.WheelTimeView.WheelMain;

import java.util.Calendar;

public class TimeYMDMenuView extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private View mMenuView;
	private WheelMain wheelMain;
	private TextView textView;
	/**
	 * Start date as year-month-day text; it is parsed once in the constructor and may be empty.
	 */
	private String tv_chushengriqi;
	/**
	 * Today's date, taken in the constructor; month holds Calendar's 0-based value, so January is
	 * 0.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Latest parsed date, first from tv_chushengriqi and then from the wheel on each commit; the
	 * month is 1-based.
	 */
	private int chosenYear;
	private int chosenMonth;
	private int chosenDay;
	private Context context;
	// 1、2：用当前日期初始化；其他：有初始化日期用tv_chushengriqi，没有就用当前日期
	private int type;

	public TimeYMDMenuView(Activity context, int type, final TextView textView, String tv_chushengriqi) {
		super(context);
		this.context = context;
		this.textView = textView;
		this.tv_chushengriqi = tv_chushengriqi;
		this.type = type;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = context;
		// 取得菜单布局view
		mMenuView = inflater.inflate(R.layout.popupwindow_time_ymd, null);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2));
		setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every touch is consumed; only a release whose y lies above menu_layout's top, on
				// the dimmed area, dismisses the popup.
				int height = mMenuView.findViewById(R.id.menu_layout).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		ScreenInfo screenInfo = new ScreenInfo(mActivity);
		wheelMain = new WheelMain(mMenuView, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The initial date must be three dash-separated integers with a 1-based month, or parseInt
		// or the index throws. When it is empty, chosenYear, chosenMonth and chosenDay stay 0.
		if (!TextUtils.isEmpty(tv_chushengriqi)) {
			String tis[] = tv_chushengriqi.split("-");
			chosenYear = Integer.parseInt(tis[0]);
			chosenMonth = Integer.parseInt(tis[1]);
			chosenDay = Integer.parseInt(tis[2]);
		}
		// Types 1 and 2 always open on today, with month + 1 giving the 1-based month the picker
		// takes, e.g. 0 + 1 = 1 for January; other types use the parsed date when one was given.
		if (type == 2) {
			wheelMain.initDateTimeYMDPicker(year, month + 1, day);
		} else if (type == 1) {
			wheelMain.initDateTimeYMDPicker(year, month + 1, day);
		} else {
			if (TextUtils.isEmpty(tv_chushengriqi)) {
				wheelMain.setCURRENT_YEAR(year);
				wheelMain.initDateTimeYMDPicker(year, month + 1, day);
			} else {
				// setCURRENT_YEAR gets today's year even when the wheel opens on a stored date.
				wheelMain.setCURRENT_YEAR(year);
				wheelMain.initDateTimeYMDPicker(chosenYear, chosenMonth, chosenDay);
			}
		}
		// Both buttons go to onClick below, which tells them apart by view id.
		mMenuView.findViewById(R.id.btn_time_commit).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_time_cancle).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time_cancle:
			dismiss();
			break;
		case R.id.btn_time_commit:
			// When the wheel returns empty text, chosenYear, chosenMonth and chosenDay keep their
			// earlier values.
			if (!TextUtils.isEmpty(wheelMain.getTimeYMD())) {
				String tis[] = wheelMain.getTimeYMD().split("-");
				chosenYear = Integer.parseInt(tis[0]);
				chosenMonth = Integer.parseInt(tis[1]);
				chosenDay = Integer.parseInt(tis[2]);
				LogUtils.d("TimeYMDMenuView", "----" + chosenYear + "----" + chosenMonth + "----" + chosenDay);
			}
			// The date is checked only when it is in the current year. chosenMonth is 1-based, so it
			// is compared with month + 1 (Calendar.MONTH gives 0 for January, 0 + 1 = 1). A
			// rejected date keeps the popup open.
			if (year == chosenYear) {
				if (chosenMonth > (month + 1)) {
					ToastUtil.shortToast(context, "选择日期不能大于当前日期");
					LogUtils.d("TimeYMDMenuView", "----" + month);
					return;
				}
				// With month 4 (May) and day 10, a pick of 5-10 passes and 5-11 is refused; an
				// earlier month passes whatever its day.
				if (chosenMonth == (month + 1) && chosenDay > day) {
					ToastUtil.shortToast(context, "选择日期不能大于当前日期");
					return;
				}
			}
			// textView is optional; when it is null the check still runs and the popup still
			// closes. The text set is read again from the wheel, not rebuilt from the parsed
			// fields.
			if (textView != null) {
				textView.setText(wheelMain.getTimeYMD());
				// The grey text color is applied only when the context's toString contains this
				// activity name.
				if (context.toString().contains("ActivityWandaiAddbaby")) {
					textView.setTextColor(ContextCompat.getColor(context, R.color.c666666));
				}
				LogUtils.d("TimeYMDMenuView", "----" + wheelMain.getTimeYMD());
			}
			dismiss();
			break;

		default:
			break;
		}

	}

}
