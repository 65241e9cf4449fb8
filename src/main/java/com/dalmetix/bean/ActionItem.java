/*
 * Holds one entry made of a title and an optional drawable. The constructors take the values
 * directly or look them up by resource id through the Context's Resources. Both fields are public
 * and mutable, and setItemTv replaces only the title.
 */
package com.dalmetix.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;


	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	public ActionItem(CharSequence title) {
		// Items built from a title alone keep mDrawable null.
		this.mDrawable = null;
		this.mTitle = title;
	}

	/**
	 * 资源文件形式
	 * 
	 * @param context
	 * @param titleId
	 * @param drawableId
	 */
	public ActionItem(Context context, int titleId, int drawableId) {
		// Both ids must exist in the app's resources, or these lookups throw
		// Resources.NotFoundException.
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * 编码形式
	 * 
	 * @param context
	 * @param title
	 * @param drawableId
	 */
	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public void setItemTv(CharSequence mTitle) {
		this.mTitle = mTitle;
	}
}
