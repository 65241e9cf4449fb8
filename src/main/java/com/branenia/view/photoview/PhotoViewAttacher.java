/*
 * Three matrices work together: baseMatrix fits the picture inside the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix combines them for the ImageView. Every touch event passes
 * through the pinch-and-drag detector and the platform tap detector. Pinches and double taps reach
 * onScale and drags reach onDrag. Each change ends in apply, which centres a picture smaller than
 * the view and pulls a larger one flush with its edges.
 */
package com.branenia.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.branenia.view.photoview.gestures.GestureDetector;
import com.branenia.view.photoview.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), drag to pan a zoomed picture, double
 * tap to zoom in and out. A single tap reports where on the picture it landed (0..1 of its
 * width and height); a long press goes to the long-click listener.
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener {

	/** Told where a tap landed on the picture. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * Its scale is the zoom relative to the fitted picture: 1 means fitted, and onScale keeps it
	 * between 1 and 3.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	private OnPhotoTapListener onPhotoTapListener;
	private View.OnLongClickListener onLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDragDetector = new ScaleDragDetector(imageView);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onPhotoTapListener != null) {
					RectF r = displayRect();
					if (r != null && r.contains(e.getX(), e.getY())) {
						// Example: picture shown from x 100, 800 px wide; a tap at x 500 reports
						// 0.5. Taps outside the picture are not reported.
						onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
								(e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = scale();
				// Above 1.01x it returns to 1x (factor 1/scale); otherwise it zooms to 2x around
				// the tap point.
				onScale(scale > 1.01f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (onLongClickListener != null) {
					onLongClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.onPhotoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.onLongClickListener = listener;
	}

	/** Fits the current picture into the view again (call after the picture changes). */
	public void update() {
		// Earlier zoom and pan are dropped before the picture is fitted again.
		suppMatrix.reset();
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth(), vh = imageView.getHeight();
		baseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		} else if (vw == 0) {
			imageView.post(new Runnable() {
				@Override
				public void run() {
					if (imageView.getWidth() > 0) {
						update();
					}
				}
			});
		}
		apply();
	}

	private float scale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private RectF displayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(r);
		return r;
	}

	/** Keeps the picture from leaving gaps at the edges, then shows it. */
	private void apply() {
		RectF r = displayRect();
		if (r != null) {
			int vw = imageView.getWidth(), vh = imageView.getHeight();
			float dx = 0, dy = 0;
			// Example: in a 1000 px view, a picture shown 800 px wide at left 50 moves by 50 to
			// sit centred at 100. One 2000 px wide at left 30 moves by -30 so its left edge meets
			// the view.
			if (r.width() <= vw) dx = (vw - r.width()) / 2 - r.left;
			else if (r.left > 0) dx = -r.left;
			else if (r.right < vw) dx = vw - r.right;
			if (r.height() <= vh) dy = (vh - r.height()) / 2 - r.top;
			else if (r.top > 0) dy = -r.top;
			else if (r.bottom < vh) dy = vh - r.bottom;
			suppMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = scaleDragDetector.onTouchEvent(event);
		handled |= tapDetector.onTouchEvent(event);
		// While zoomed, the parent may not intercept, so drags pan the picture.
		if (scale() > 1.01f && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return handled;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Example: at 2.5x, a pinch factor of 1.5 would give 3.75, which is clamped to 3, so the
		// applied factor is 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale() * scaleFactor));
		float factor = target / scale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// a fling ends where the drag left the picture
	}

	@Override
	public void onDrag(float dx, float dy) {
		// At fitted size drags are ignored, since apply would centre the picture again.
		if (scale() > 1.01f) {
			suppMatrix.postTranslate(dx, dy);
			apply();
		}
	}

	/** Pinch and drag detection for the attacher. */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector scaleDetector;
		private OnGestureListener listener;
		private float lastX, lastY;

		ScaleDragDetector(View view) {
			scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					if (listener != null) {
						listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event first, so isScaling is current before a move
			// counts as a drag.
			scaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = ev.getX();
					lastY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isScaling() && ev.getPointerCount() == 1 && listener != null) {
						listener.onDrag(ev.getX() - lastX, ev.getY() - lastY);
					}
					// The last position updates even when no drag is reported, so a drag after a
					// pinch starts from where the finger is.
					lastX = ev.getX();
					lastY = ev.getY();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// When a finger lifts, tracking moves to another pointer so the next delta
					// does not jump: pointer 1 if pointer 0 left, otherwise pointer 0.
					int remaining = ev.getActionIndex() == 0 ? 1 : 0;
					lastX = ev.getX(remaining);
					lastY = ev.getY(remaining);
					break;
			}
			// Always consumed, so onTouch reports every event as handled.
			return true;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}
	}
}
