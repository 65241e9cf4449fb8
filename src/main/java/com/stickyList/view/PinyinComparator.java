/*
 * Missing letters are treated as "#", so they tie with each other and with "#".
 */
package com.stickyList.view;

import java.util.Comparator;

/**
 * Orders contacts by initial letter, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		}
		if ("#".equals(a)) {
			return 1;
		}
		if ("#".equals(b)) {
			return -1;
		}
		// String.compareTo compares UTF-16 units, so "Z" comes before "a".
		return a.compareTo(b);
	}
}
