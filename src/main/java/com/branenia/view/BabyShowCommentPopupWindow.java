/*
 * Builds a full-width white input bar in a PopupWindow: an EditText that takes the remaining
 * width, and a send label that calls the given listener directly without dismissing the window.
 * The window is focusable so the field can take keyboard input, and it is outside-touchable.
 * SOFT_INPUT_ADJUST_RESIZE lets the window resize when the keyboard opens.
 */
package com.branenia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;

/**
 * Comment input bar at the bottom: a text field (et_value, read by the caller) and a send
 * button (tv_finish) that goes to the given click listener.
 */
public class BabyShowCommentPopupWindow extends PopupWindow {

	/**
	 * Public so that the code behind the listener can read the typed text. This class never reads
	 * or clears it.
	 */
	public EditText et_value;

	public BabyShowCommentPopupWindow(Activity activity, View.OnClickListener listener) {
		super(activity);
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.WHITE);
		// 8 dp in pixels, used both for the bar's padding and for the gap to the left of the send
		// label.
		int p = PopupViews.dp(activity, 8);
		bar.setPadding(p, p, p, p);
		et_value = new EditText(activity);
		et_value.setHint("说点什么吧");
		bar.addView(et_value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView send = PopupViews.button(activity, R.id.tv_finish, "发送", listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = p;
		bar.addView(send, lp);
		setContentView(bar);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
