package com.stickyList.view;

import android.os.Build;

/**
 * Spells Chinese text in pinyin (lower case, no tones, no spaces) with the platform's ICU
 * Han-Latin transliterator (Android 10 and later); other text is kept as it is.
 */
public class HanyuParser {

	private static Object transliterator;

	public String getStringPinYin(String text) {
		if (text == null) {
			return "";
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return text;
		}
		synchronized (HanyuParser.class) {
			if (transliterator == null) {
				transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
			}
		}
		return ((android.icu.text.Transliterator) transliterator).transliterate(text).replace(" ", "");
	}
}
