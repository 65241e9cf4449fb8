package com.branenia.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Searching animation around the thermometer: filled rings spreading from the centre.
 */
public class DiffuseView extends WaveView {

	public DiffuseView(Context context) {
		this(context, null);
	}

	public DiffuseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor(0xFF5DC0FF);
		setStyle(Paint.Style.FILL);
	}
}
