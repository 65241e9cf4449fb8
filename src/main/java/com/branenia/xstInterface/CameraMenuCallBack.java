/*
 * Two callbacks: one takes no arguments, the other reports an integer area index.
 */
package com.branenia.xstInterface;

public interface CameraMenuCallBack {
	public void onAreaFinish();
	
	public void onAreaClick(int index);
}
