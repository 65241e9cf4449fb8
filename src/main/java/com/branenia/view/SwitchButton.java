/*
 * Draws a CompoundButton as a pill-shaped track with a circular knob, sized 50 by 30 dp unless the
 * parent constrains it. The background and button drawable are removed, so onDraw is the only
 * visual. Checked state, toggling on click and the change listener come from CompoundButton.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (green on, grey off) with a white knob; a tap toggles it and
 * reports through the CompoundButton checked-change listener.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFD5D5D5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		setBackgroundDrawable(null);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the spec is EXACTLY, or AT_MOST with a smaller
		// size.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob's centre sits one radius in from the right edge when checked and from the left
		// when not. Its radius is 2 dp less than the track's, leaving a coloured rim.
		float knobX = isChecked() ? w - r : r;
		canvas.drawCircle(knobX, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
