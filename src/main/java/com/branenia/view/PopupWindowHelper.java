/*
 * Puts a caller-made view in a focusable, wrap-content PopupWindow with a transparent background
 * and shows it horizontally centred directly above an anchor view.
 */
package com.branenia.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a caller-made view as a small popup above an anchor view.
 */
public class PopupWindowHelper {

	private final View popupView;
	private final PopupWindow popupWindow;

	public PopupWindowHelper(View view) {
		popupView = view;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Together with the background drawable, this lets a tap outside the popup close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Shows the view centred above the anchor. */
	public void showAsPopUp(View anchor) {
		// The view is measured unconstrained because it has not been laid out yet. With a 200 px
		// anchor and a 120 px popup, xOff is 40.
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int xOff = (anchor.getWidth() - popupView.getMeasuredWidth()) / 2;
		// Offsets count from the anchor's bottom-left, so moving up by both heights puts the
		// popup's bottom on the anchor's top.
		int yOff = -(anchor.getHeight() + popupView.getMeasuredHeight());
		popupWindow.showAsDropDown(anchor, xOff, yOff);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
