/*
 * Builds a title-less dialog whose content is a centred vertical box with a spinner above a
 * dark-grey loading label; a touch outside does not dismiss it.
 */
package com.branenia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small "loading" box with a spinner, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		// Converts 16 dp to px with the screen density, e.g. 16 * 2.0 = 32 px.
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(p, p, p, p);
		box.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setTextColor(Color.DKGRAY);
		box.addView(tv);
		setContentView(box);
		setCanceledOnTouchOutside(false);
	}
}
