/*
 * Sets the status bar colour from an RGB colour plus a separate alpha, and does nothing below
 * Lollipop, where Window.setStatusBarColor does not exist.
 */
package com.branenia.utils.StatusBar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (Android 5 and later).
 */
public class StatusBarCompat {

	public static void setStatusBarColor(Activity activity, int color) {
		// Passes 0xFF so the bar is fully opaque whatever alpha the colour carried.
		setStatusBarColor(activity, color, 0xFF);
	}

	/** alpha (0-255) replaces the colour's own alpha. */
	public static void setStatusBarColor(Activity activity, int color, int alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be cleared and the system-bar-background flag set, otherwise
		// the window does not paint the colour given to setStatusBarColor.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
	}
}
