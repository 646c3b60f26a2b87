package com.pelvevo.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class TextIn {

	/**
	 * The lower-case pinyin initials of a Chinese name ("会员卡" gives "hyk"). Letters and digits
	 * are kept, lower-cased; other characters are dropped. Never null.
	 */
	public static String toJP(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			if (py != null && py.length > 0 && py[0].length() > 0) {
				sb.append(py[0].charAt(0));
			} else if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
