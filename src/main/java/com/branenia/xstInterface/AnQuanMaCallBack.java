/*
 * Callback with two hooks: unbinding has finished, and show the menu view.
 */
package com.branenia.xstInterface;

public interface AnQuanMaCallBack {
	public void unBindFinish();
	public void showMenuView();
}
