/*
 * Single callback that passes a name string and an integer index.
 */
package com.branenia.xstInterface;

public interface CameraCallBack {
	public void isChecked(String name, int index);
}
