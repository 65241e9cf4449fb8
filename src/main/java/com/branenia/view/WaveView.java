/*
 * Animates expanding rings. While running, a tick re-posted every 16 ms records a new start time
 * every 500 ms and redraws. onDraw turns each start time into a circle that grows and fades over
 * 2000 ms, then drops it. start, stop and the attach callbacks keep at most one tick chain queued;
 * colour, paint style and interpolator come from the owner.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Ripple animation: while started, circles grow from the centre and fade as they reach the edge.
 */
public class WaveView extends View {

	private static final long DURATION = 2000;
	private static final long SPEED = 500;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Start times, in ms, of the rings still on screen. With these constants there are about four
	 * at once.
	 */
	private final List<Long> waves = new ArrayList<Long>();
	private Interpolator interpolator = new LinearInterpolator();
	private boolean running;
	private long lastCreate;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				long now = System.currentTimeMillis();
				if (now - lastCreate >= SPEED) {
					waves.add(now);
					lastCreate = now;
				}
				invalidate();
				postDelayed(this, 16);
			}
		}
	};

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setStyle(Paint.Style style) {
		paint.setStyle(style);
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void start() {
		if (!running) {
			running = true;
			// Removing any queued tick first stops a second chain from running alongside the
			// first.
			removeCallbacks(tick);
			post(tick);
		}
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
		waves.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = System.currentTimeMillis();
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		int baseAlpha = paint.getAlpha();
		// Walks backwards so that removing an expired ring does not skip the next one.
		for (int i = waves.size() - 1; i >= 0; i--) {
			// Example with the linear interpolator: a ring 1000 ms old has fraction 0.5, half of
			// maxRadius and alpha 127.
			float fraction = (now - waves.get(i)) / (float) DURATION;
			if (fraction >= 1f) {
				waves.remove(i);
				continue;
			}
			float value = interpolator.getInterpolation(fraction);
			paint.setAlpha((int) (255 * (1f - value)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, paint);
		}
		// Restores the owner's alpha for the next frame; an alpha of 0 comes back as 255.
		paint.setAlpha(baseAlpha == 0 ? 255 : baseAlpha);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The running flag survives detaching, so a view started earlier resumes ticking once
		// attached again.
		if (running) {
			removeCallbacks(tick);
			post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
