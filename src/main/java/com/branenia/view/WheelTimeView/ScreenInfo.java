/*
 * Reads the pixel width and height of the activity's display once, at construction. The stored
 * values never change afterwards, so a later rotation needs a new instance.
 */
package com.branenia.view.WheelTimeView;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's screen in pixels.
 */
public class ScreenInfo {

	private final int width;
	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
