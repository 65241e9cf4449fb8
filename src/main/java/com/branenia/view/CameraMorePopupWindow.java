/*
 * Builds a wrap-content PopupWindow holding one card with a single entry. The entry calls the
 * given listener without dismissing the window. The window is focusable and outside-touchable, and
 * its background drawable is transparent.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branenia.R;

/**
 * Camera "more" menu with the add-camera entry (ll_camera_add), which goes to the given click
 * listener.
 */
public class CameraMorePopupWindow extends PopupWindow {

	public CameraMorePopupWindow(Context context, View.OnClickListener listener) {
		super(context);
		LinearLayout card = PopupViews.card(context);
		card.addView(PopupViews.button(context, R.id.ll_camera_add, "添加摄像头", listener));
		setContentView(card);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
