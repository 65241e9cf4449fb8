/*
 * Two callbacks: one takes no arguments, the other receives a String-keyed map to resend.
 */
package com.branenia.xstInterface;

import java.util.Map;

public interface HongbaoCallBack {
	public void showHongBao2PopupWindow();
	
	public void resend(Map<String,Object> map);
}
