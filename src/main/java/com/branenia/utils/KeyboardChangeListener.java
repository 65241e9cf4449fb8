/*
 * Detects the soft keyboard by listening to every global layout of the activity's content view and
 * comparing the window's visible frame with the root view's height. The constructor registers the
 * callback, so layouts can arrive before setKeyBoardListener is called; those still update the
 * showing state but are not reported.
 */
package com.branenia.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window and reports when the soft keyboard opens or closes, with its
 * height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/** Told each time the keyboard shows or hides. */
	public interface KeyBoardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private final View contentView;
	private KeyBoardListener keyBoardListener;
	private boolean showing;

	public KeyboardChangeListener(Activity activity) {
		contentView = activity.findViewById(android.R.id.content);
		if (contentView != null) {
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	public void setKeyBoardListener(KeyBoardListener listener) {
		this.keyBoardListener = listener;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		contentView.getWindowVisibleDisplayFrame(visible);
		int screenHeight = contentView.getRootView().getHeight();
		int keyboardHeight = screenHeight - visible.bottom;
		// Counts as shown only when the covered strip exceeds a quarter of the root height, e.g.
		// root 2000 px and visible bottom 1200 give 800 > 500.
		boolean show = keyboardHeight > screenHeight / 4;
		// Reports only transitions, so repeated layouts in the same state fire nothing.
		if (show != showing) {
			showing = show;
			if (keyBoardListener != null) {
				keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
			}
		}
	}
}
