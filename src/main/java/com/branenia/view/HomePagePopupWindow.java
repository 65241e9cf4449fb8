/*
 * Builds a wrap-content, animated popup menu with four rows. Every click goes to the single
 * listener the caller passes in. The class keeps no state after construction, so the caller tells
 * rows apart by view id.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.branenia.R;

public class HomePagePopupWindow extends PopupWindow {

	private View mMenuView;
	private Activity mActivity;

	public HomePagePopupWindow(Activity context, View.OnClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity=context;
		mMenuView = inflater.inflate(R.layout.popupwindow_homepage,
				null);

		setContentView(mMenuView);
		// Lets the popup take keyboard input and resize above the soft keyboard.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The transparent background lets the popup be dismissed by an outside touch while
		// focusable.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.PlusWindowAnim);

		// All four rows share one listener, so its onClick must switch on the clicked view's id.
		mMenuView.findViewById(R.id.ll_saoyisao).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_tianjiahaoyou).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_jiaruxiaoyuan).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_jiarushequn).setOnClickListener(listener);
	}

}
