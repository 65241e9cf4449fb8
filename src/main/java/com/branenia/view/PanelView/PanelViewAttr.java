package com.branenia.view.PanelView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Look of a PanelView: the colour and stroke width (px) of its outer arc. Layouts may set them
 * as arcColor (a colour) and arcWidth (a dimension) in the app's namespace.
 */
public class PanelViewAttr {

	private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
	private int arcColor = 0xFFFF8297;
	private int arcWidth;

	public PanelViewAttr(Context context, AttributeSet attrs, int defStyleAttr) {
		arcWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			arcColor = attrs.getAttributeIntValue(APP_NS, "arcColor", arcColor);
			arcWidth = readDimension(context, attrs, "arcWidth", arcWidth);
		}
	}

	private static int readDimension(Context context, AttributeSet attrs, String name, int defValue) {
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			int id = attrs.getAttributeNameResource(i);
			if (id != 0 && name.equals(attrs.getAttributeName(i))) {
				TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
				try {
					return a.getDimensionPixelSize(0, defValue);
				} finally {
					a.recycle();
				}
			}
		}
		return defValue;
	}

	public int getmArcColor() {
		return arcColor;
	}

	public int getArcwidth() {
		return arcWidth;
	}
}
