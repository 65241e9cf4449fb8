/*
 * Two callbacks: one receives a phone string, the other an email string.
 */
package com.branenia.xstInterface;

public interface OnTextViewClickListener {
	public void onPhoneClick(String phone);
	
	public void onEmailClick(String email);
}
