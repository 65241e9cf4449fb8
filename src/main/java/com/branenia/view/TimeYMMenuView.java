/*
 * Shows a full-screen year-and-month wheel popup that opens on the current year and month. The
 * caller supplies the commit listener and reads the pick back through getYear and getMonth, so
 * commit does not dismiss the popup here; only cancel or a release above the menu layout closes
 * it.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.view.WheelTimeView.ScreenInfo;
import com.branenia.view.WheelTimeView.WheelMain;

import java.util.Calendar;

public class TimeYMMenuView extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private View mMenuView;
	private WheelMain wheelMain;

	public TimeYMMenuView(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = context;
		// 取得菜单布局view
		mMenuView = inflater.inflate(R.layout.popupwindow_time_ym, null);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources()
				.getColor(R.color.transparent2));
		setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every touch is consumed; only a release above menu_layout's top, on the dimmed
				// area, dismisses.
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
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so month + 1 gives the 1-based month the wheel takes, e.g. 11
		// + 1 = 12 for December.
		wheelMain.initDateTimeYMPicker(year, month + 1);
		// Commit is handled by the caller's listener, while cancel is handled by onClick in this
		// class.
		mMenuView.findViewById(R.id.btn_time_commit).setOnClickListener(
				itemsOnClick);
		mMenuView.findViewById(R.id.btn_time_cancle).setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time_cancle:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取选择的年份
	 */
	public String getYear() {
		// Returns the wheel's year text as it stands when called, not a value saved at commit.
		return wheelMain.getTimeYear();
	}
	
	/**
	 * 获取选择的月份
	 */
	public String getMonth() {
		return wheelMain.getTimeMonth();
	}

}
