package com.branenia.view.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: no title bar, a see-through window so that the content draws its
 * own card, and helpers to stretch the window to the screen.
 */
public class RxDialog extends Dialog {

	public RxDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(0.5f, Gravity.CENTER);
	}

	public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(0.5f, Gravity.CENTER);
	}

	public RxDialog(Context context) {
		super(context);
		init(0.5f, Gravity.CENTER);
	}

	public RxDialog(Activity activity) {
		super(activity);
		init(0.5f, Gravity.CENTER);
	}

	/** alpha: how dark the screen behind goes (0 to 1); gravity: where the window sits. */
	public RxDialog(Context context, float alpha, int gravity) {
		super(context);
		init(alpha, gravity);
	}

	private void init(float alpha, int gravity) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = Math.max(0f, Math.min(1f, alpha));
			lp.gravity = gravity;
			window.setAttributes(lp);
		}
	}

	/** The window fills the screen. */
	public void setFullScreen() {
		setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	/** The window is as wide as the screen. */
	public void setFullScreenWidth() {
		setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void setSize(int width, int height) {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			window.setAttributes(lp);
		}
	}
}
