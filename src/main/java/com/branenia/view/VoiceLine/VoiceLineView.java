/*
 * Draws a sine line across the view that swells in the middle and flattens at both ends. It then
 * advances the phase and schedules the next frame 40 ms later, so the wave seems to travel while
 * the view is visible.
 */
package com.branenia.view.VoiceLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving sound-wave line shown while the camera listens for the sound-wave Wi-Fi setup.
 */
public class VoiceLineView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float phase;

	public VoiceLineView(Context context) {
		this(context, null);
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF5DC0FF);
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getHeight() / 2f;
		float amp = getHeight() / 3f;
		float lastX = 0, lastY = mid;
		for (int x = 0; x <= getWidth(); x += 4) {
			float t = x / (float) Math.max(1, getWidth());
			// The width holds two full periods (t runs 0..1, times 4π). The sin(tπ) envelope is 0
			// at the edges and 1 at x = width/2, where the swing reaches height/3.
			float y = mid + (float) (Math.sin(t * 4 * Math.PI + phase) * amp * Math.sin(t * Math.PI));
			canvas.drawLine(lastX, lastY, x, y, paint);
			lastX = x;
			lastY = y;
		}
		phase += 0.2f;
		// Once the view is not VISIBLE no frame is posted, and motion resumes only when something
		// else redraws it.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(40);
		}
	}
}
