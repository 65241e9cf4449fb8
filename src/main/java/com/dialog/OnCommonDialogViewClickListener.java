package com.dialog;

import android.view.View;

/**
 * A true return cancels the dialog, which runs its cancel and dismiss listeners.
 */
public interface OnCommonDialogViewClickListener {

	/**
	 *	返回值表示是否消关闭事件
	 * @param v 被点击的视图
	 * @return 为 true 时关闭对话框
	 */
	public boolean onClick(View v);
}
