/*
 * Shows a full-screen tips popup over a dimmed background and closes it when its close image is
 * tapped. Building the popup saves the "findtips" flag as true through
 * XSTSafeSharePreferenceUtils, whether or not it is ever shown.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.utils.XSTSafeSharePreferenceUtils;

public class TuXiaSheQunTipsPopupWindow extends PopupWindow {
	private View mMenuView;
	private Context context;

	public TuXiaSheQunTipsPopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// 取得菜单布局view
		mMenuView = inflater.inflate(R.layout.popupwindow_tips_tuxiashequnfragment, null);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent2));
		setBackgroundDrawable(dw);

		// 记录提示已显示
		XSTSafeSharePreferenceUtils.saveBoolean("findtips", true);
		mMenuView.findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});


	}

}
