/*
 * Builds a small PopupWindow holding a white label centred on a translucent dark box with 16 dp of
 * padding. setTouchable(false) means the popup takes no touches, so they reach the window
 * underneath, where the held button keeps receiving its events. The background is transparent.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * "Talking" badge shown over the camera picture while the talk button is held.
 */
public class CameraAudioPopupWindow extends PopupWindow {

	public CameraAudioPopupWindow(Context context) {
		super(context);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER);
		int p = PopupViews.dp(context, 16);
		box.setPadding(p, p, p, p);
		box.setBackgroundColor(0xCC000000);
		TextView tv = PopupViews.text(context, "正在对讲...", 15, Color.WHITE);
		box.addView(tv);
		setContentView(box);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
