/*
 * Runs one scan session across two threads. The constructor sets the reader's hints, starts a
 * worker HandlerThread, the preview and autofocus, and asks for the first frame. Each frame goes
 * to the worker's handler and is decoded there. The outcome is posted back to this main-looper
 * handler, which either asks for the next frame or passes the result to the activity. The running
 * flag, cleared on success or by quitSynchronously, makes every later main-thread message a no-op.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.app.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the preview, decodes preview frames on a worker thread with the zxing
 * core reader, keeps the camera focusing, and hands the first code found to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * FRAME and QUIT are handled by decodeHandler on the worker thread; SUCCEEDED, FAILED and
	 * AUTO_FOCUS are handled by this handler on the main thread.
	 */
	private static final int FRAME = 1;
	private static final int SUCCEEDED = 2;
	private static final int FAILED = 3;
	private static final int AUTO_FOCUS = 4;
	private static final int QUIT = 5;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Binding to the main looper makes handleMessage, and so the activity calls, run on the UI
		// thread, whichever thread decode posts from.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("zxing-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == FRAME) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == QUIT) {
					// Looper.quit drops any frames still queued and lets the worker thread end,
					// which quitSynchronously waits for.
					getLooper().quit();
				}
			}
		};
		// Set before the first frame is requested, so the first FAILED or SUCCEEDED reply is not
		// ignored.
		running = true;
		CameraManager.get().startPreview();
		requestFrame();
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
	}

	private void requestFrame() {
		// Frames are asked for one at a time: after the first, a new request is made only when a
		// decode reports FAILED.
		CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
		activity.drawViewfinder();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(data, width, height)));
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			// frame smaller than the framing square
		} finally {
			// decodeWithState keeps state between calls, so the reader is reset after every frame,
			// whether a code was found or not.
			reader.reset();
		}
		if (result != null) {
			obtainMessage(SUCCEEDED, result).sendToTarget();
		} else {
			sendEmptyMessage(FAILED);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		switch (msg.what) {
			case SUCCEEDED:
				// Cleared before the activity is called, so FAILED or AUTO_FOCUS messages still
				// queued are ignored and scanning stops at the first code.
				running = false;
				activity.handleDecode((Result) msg.obj, null);
				break;
			case FAILED:
				requestFrame();
				break;
			case AUTO_FOCUS:
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
				break;
		}
	}

	/** Stops decoding and the preview and waits for the worker thread to end. */
	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		// QUIT is sent after stopPreview. join waits at most 500 ms, so a worker still inside
		// decode may be running when this returns.
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(SUCCEEDED);
		removeMessages(FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
