/*
 * Draws the scanning overlay from CameraManager's framing rectangle on every onDraw, then
 * schedules the next redraw, so the laser line keeps moving as long as the view keeps drawing.
 * drawViewfinder forces an extra redraw.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * Overlay over the camera picture: darkens all but the scanning square, marks its corners and
 * sweeps a line through it.
 */
public final class ViewfinderView extends View {

	private static final long FRAME_DELAY = 16;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int laserY = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The framing rect is in screen coordinates. The offset moves a copy into this view's
		// coordinates and leaves the Rect that getFramingRect returned unchanged.
		frame = new Rect(frame);
		frame.offset(-location[0], -location[1]);
		int w = getWidth(), h = getHeight();
		paint.setColor(0x60000000);
		// Four bands darken everything outside the frame: full-width strips above and below it,
		// and side strips that span only the frame's height.
		canvas.drawRect(0, 0, w, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, w, h, paint);
		paint.setColor(0xFF00C853);
		// Corner arms are a tenth of the frame width long and a sixth of that thick, at least 4
		// px. A 600 px frame gives 60 and 10; a 200 px frame gives 20 and 4.
		int len = frame.width() / 10, thick = Math.max(4, len / 6);
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);
		// This check also catches the initial -1, so the first draw starts the line at the top.
		if (laserY < frame.top || laserY > frame.bottom - 4) {
			laserY = frame.top;
		}
		canvas.drawRect(frame.left + thick, laserY, frame.right - thick, laserY + 3, paint);
		laserY += 6;
		// Only the frame area is redrawn, after 16 ms. At 6 px per frame, a 600 px square is swept
		// in about 100 frames.
		postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Redraws the overlay. */
	public void drawViewfinder() {
		invalidate();
	}
}
