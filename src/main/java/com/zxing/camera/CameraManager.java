package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera for QR scanning: opens it onto the preview surface, hands single preview
 * frames and focus results to a handler, and knows the square on screen that scanning reads.
 */
public final class CameraManager {

	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Point previewSize;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			Camera.Parameters p = camera.getParameters();
			Camera.Size size = p.getPreviewSize();
			previewSize = size == null ? new Point(640, 480) : new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Sends the next preview frame (obj = byte[], arg1/arg2 = width/height) to handler as what. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					if (handler != null && data != null) {
						handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/** Focuses once and then sends what (arg1 1 = focused) to handler. */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						if (handler != null) {
							handler.sendMessageDelayed(handler.obtainMessage(what, success ? 1 : 0, 0), 1500);
						}
					}
				});
			} catch (RuntimeException e) {
				// cameras without autofocus
			}
		}
	}

	/** The centred square on screen inside which codes are read. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 3;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The part of a preview frame under the framing square. The preview is landscape and shown
	 * turned by 90 degrees, so screen x maps to frame y and screen y to frame x.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Rect r = getFramingRect();
		int left = r.top * width / Math.max(1, dm.heightPixels);
		int top = r.left * height / Math.max(1, dm.widthPixels);
		int w = Math.min(width - left, r.height() * width / Math.max(1, dm.heightPixels));
		int h = Math.min(height - top, r.width() * height / Math.max(1, dm.widthPixels));
		if (w <= 0 || h <= 0) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
	}
}
