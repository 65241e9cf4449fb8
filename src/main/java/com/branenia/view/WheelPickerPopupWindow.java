package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.view.WheelTimeView.ScreenInfo;
import com.branenia.view.WheelTimeView.WheelMain;

/**
 * Shared frame of the full-screen wheel pickers: inflates a picker layout (menu_layout with
 * btn_time_cancle, btn_time_commit and the wheels), closes on a tap above the menu or on cancel,
 * and hands the commit to the subclass.
 */
abstract class WheelPickerPopupWindow extends PopupWindow implements View.OnClickListener {

	protected final Activity mActivity;
	protected final View mMenuView;
	protected final WheelMain wheelMain;

	WheelPickerPopupWindow(Activity activity, int layout) {
		super(activity);
		mActivity = activity;
		mMenuView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent2)));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < mMenuView.findViewById(R.id.menu_layout).getTop()) {
					dismiss();
				}
				return true;
			}
		});
		wheelMain = new WheelMain(mMenuView, true);
		wheelMain.screenheight = new ScreenInfo(activity).getHeight();
		mMenuView.findViewById(R.id.btn_time_commit).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_time_cancle).setOnClickListener(this);
	}

	/** Takes the picked value; returns false to keep the picker open. */
	protected abstract boolean onCommit();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_time_cancle) {
			dismiss();
		} else if (v.getId() == R.id.btn_time_commit && onCommit()) {
			dismiss();
		}
	}
}
