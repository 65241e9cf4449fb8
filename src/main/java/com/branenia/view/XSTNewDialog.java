/*
 * Shows a one-button message dialog from the dialog_newxst layout on a transparent window as soon
 * as it is constructed. setMessage and setButtonText change its text afterwards, and dismiss
 * closes it; the button closes it too unless a listener is supplied.
 */
package com.branenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

//这是一种特殊的的Dialog
public class XSTNewDialog {
	private Activity activity;
	private AlertDialog ad;
	private TextView tv_msg;
	private Button bt_cancle;

	public XSTNewDialog(Activity activity, final OnClickListener listener) {
		this.activity = activity;
		// When the activity is finishing the constructor returns before building anything, leaving
		// ad null so dismiss has no effect.
		if (activity.isFinishing()) {
			return;
		}
		ad = new AlertDialog.Builder(activity).create();
		// The layout is set after show(), once the AlertDialog has built its default content, so
		// this layout replaces it.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_newxst);
		window.setBackgroundDrawableResource(R.color.transparent);
		// 设置弹出框的大小
		LayoutParams layoutParams = window.getAttributes();
		// Width comes from Utils.dipToPx with 300, while height follows the content.
		layoutParams.width = Utils.dipToPx(activity, 300);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setLayout(layoutParams.width, layoutParams.height);
		tv_msg = (TextView) window.findViewById(R.id.tv_message);
		bt_cancle = (Button) window.findViewById(R.id.button_finish);
		if (listener != null) {
			bt_cancle.setOnClickListener(listener);
		} else {
			bt_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public XSTNewDialog setMessage(String message) {
		if (message != null) {
			tv_msg.setText(message);
		}
		return this;
	}

	/**
	 * 设置提示文字和按钮文字
	 */
	public void setButtonText(String message, String buttonTxt, final OnClickListener listener) {
		tv_msg.setText(message);
		bt_cancle.setText(buttonTxt);
		// A null listener restores the default close action; any other listener replaces it.
		if (listener != null) {
			bt_cancle.setOnClickListener(listener);
		} else {
			bt_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void dismiss() {
		if (ad != null) {
			ad.dismiss();
			// Setting ad to null makes later dismiss calls no-ops.
			ad = null;
		}
	}
}
