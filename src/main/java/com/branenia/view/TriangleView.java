/*
 * Draws a filled light-grey triangle with its apex at the top centre and its base along the bottom
 * edge. The one path is rebuilt from the current width and height on every draw, so the shape
 * follows any resize without extra bookkeeping.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small upward triangle (the pointer above a comment box).
 */
public class TriangleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public TriangleView(Context context) {
		this(context, null);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFF3F3F5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.moveTo(getWidth() / 2f, 0);
		path.lineTo(getWidth(), getHeight());
		path.lineTo(0, getHeight());
		path.close();
		canvas.drawPath(path, paint);
	}
}
