/*
 * Single callback that hands the touched ImageView to the implementer.
 */
package com.branenia.xstInterface;

import android.widget.ImageView;

public interface MomentsOnTouchClick {
	public void onTouch(ImageView view);
}
