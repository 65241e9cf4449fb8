/*
 * Holds every setting the Builder collects and the dialog reads in onCreate, show and
 * onBackPressed.
 */
package com.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

public class CommonDialogParams {
	/**
	 * A value of 0 or less disables auto-dismiss in show().
	 */
	protected long dismissDelay;
	protected Context context;
	/**
	 * themeId 0 selects the default style in create().
	 */
	protected int layoutId,cancelId,themeId,gravity;
	/**
	 * Only cancelAble starts true; canceledOnTouchOutside defaults to false.
	 */
	protected boolean canceledOnTouchOutside,cancelAble = true;
	protected SparseArray<OnCommonDialogViewClickListener> listenerArray = new SparseArray<OnCommonDialogViewClickListener>();
	protected DialogInterface.OnCancelListener onCancelListener;
	protected DialogInterface.OnDismissListener onDismissListener;
	protected View contentView;
	protected OnBackPressListener onBackPressListener;

	public CommonDialogParams() {
		this.gravity = Gravity.CENTER;
	}
	
	public interface OnBackPressListener {
		void onBackPress();
	}
}
