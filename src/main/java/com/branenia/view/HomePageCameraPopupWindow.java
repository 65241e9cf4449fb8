/*
 * Builds a wrap-content, animated popup menu with two rows that report clicks to the caller's
 * listener. It also has one label whose wording the caller switches through setText.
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
import android.widget.TextView;

import com.branenia.R;

public class HomePageCameraPopupWindow extends PopupWindow {

	private View mMenuView;
	private Activity mActivity;
	private TextView tv_isshow;
	public HomePageCameraPopupWindow(Activity context, View.OnClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity=context;
		mMenuView = inflater.inflate(R.layout.popupwindow_homepagecamera,
				null);

		setContentView(mMenuView);
		// Lets the popup take keyboard input and resize above the soft keyboard.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		setBackgroundDrawable(dw);
		// Show and hide use the PlusWindowAnim style; the background drawable is transparent.
		setAnimationStyle(R.style.PlusWindowAnim);

		mMenuView.findViewById(R.id.ll_lishi).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_iskaiqi).setOnClickListener(listener);   //点击事件
		tv_isshow = (TextView)mMenuView.findViewById(R.id.tv_isshow);
	}

	/**
	 * true sets the label to "隐藏  " (hide) and false sets it to "展示  " (show); the two trailing
	 * spaces are part of the text.
	 */
	public void setText(boolean status){
		if(status){
			tv_isshow.setText("隐藏  ");
		}else{
			tv_isshow.setText("展示  ");
		}
	}
}
