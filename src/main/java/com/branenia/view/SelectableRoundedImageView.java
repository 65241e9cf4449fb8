/*
 * Clips the picture to a rounded rectangle over the whole view, with fixed 8 dp corners, rebuilt
 * on every draw. The background is drawn before onDraw, so only the picture is clipped.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners.
 */
public class SelectableRoundedImageView extends ImageView {

	/**
	 * Path and rectangle are reused across draws so that onDraw allocates nothing.
	 */
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 8 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, r, r, Path.Direction.CW);
		// Save and restore keep the clip from affecting anything drawn after the picture.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
