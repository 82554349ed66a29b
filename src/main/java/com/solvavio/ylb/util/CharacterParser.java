/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j, using one lazily created
 * shared instance whose output format is fixed in the constructor. getSelling walks the string one
 * char at a time and asks pinyin4j only about chars above 0x7f, appending every other char
 * unchanged.
 */
package com.solvavio.ylb.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（用 pinyin4j），小区列表按拼音排序和搜索用
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把一句话转成拼音：每个汉字换成小写无声调的拼音（多音字取第一个读音），其它字符原样保留。
	 * 例如 "阳光小区A座" 得 "yangguangxiaoquAzuo"。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] py = null;
			// ASCII chars skip the lookup. Chars above 0x7f that pinyin4j has no reading for come
			// back as null and fall through to being appended as they are.
			if (c > 0x7f) {
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					py = null;
				}
			}
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
