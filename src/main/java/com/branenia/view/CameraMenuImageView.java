/*
 * Turns a press on the image into a direction code for CameraMenuCallBack by comparing the touch
 * point's offset from the view's centre.
 */
package com.branenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.branenia.xstInterface.CameraMenuCallBack;

/**
 * Round direction pad for turning a camera: pressing its top, right, bottom or left quarter
 * reports area 1, 2, 3 or 4; letting go reports the end.
 */
public class CameraMenuImageView extends ImageView {

	private CameraMenuCallBack callBack;

	public CameraMenuImageView(Context context) {
		super(context);
	}

	public CameraMenuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraMenuCallBack(CameraMenuCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a callback the view handles touches as a plain ImageView.
		if (callBack == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float dx = event.getX() - getWidth() / 2f;
				float dy = event.getY() - getHeight() / 2f;
				int area;
				// The larger offset picks the axis, and a tie goes vertical. Screen y grows
				// downward, so dy < 0 means top. For example, dx=10, dy=-30 reports 1, and dx=-40,
				// dy=20 reports 4.
				if (Math.abs(dy) >= Math.abs(dx)) {
					area = dy < 0 ? 1 : 3;
				} else {
					area = dx > 0 ? 2 : 4;
				}
				callBack.onAreaClick(area);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				callBack.onAreaFinish();
				return true;
		}
		// Other actions, such as moves, are consumed without a report so the gesture stays with
		// this view.
		return true;
	}
}
