/*
 * Orders items by sort letter in three bands, "@" first, letters next and "#" last, then compares
 * the strings within a band; a null item or an empty letter counts as "#".
 */
package com.solvavio.ylb.util;

import java.util.Comparator;

/**
 * 小区按首字母排序："@" 在最前，A-Z 居中，"#"（非字母开头）在最后
 */
public class PinyinComparator implements Comparator<ChooseApartmentItem> {

	@Override
	public int compare(ChooseApartmentItem o1, ChooseApartmentItem o2) {
		String l1 = letter(o1);
		String l2 = letter(o2);
		int r = rank(l1) - rank(l2);
		return r != 0 ? r : l1.compareTo(l2);
	}

	private static String letter(ChooseApartmentItem item) {
		String s = item == null ? null : item.getSortLetters();
		return s == null || s.length() == 0 ? "#" : s;
	}

	private static int rank(String letter) {
		if (letter.equals("@")) {
			return 0;
		}
		if (letter.equals("#")) {
			return 2;
		}
		return 1;
	}
}
