/*
 * Single callback that receives the URL string whose loading has finished.
 */
package com.branenia.xstInterface;

public interface XSTImageLoadingCallBack {

	public void onLoadingFinish(String urlString);
}
