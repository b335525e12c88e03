package com.brasaria.sdk.snssdk.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Pinyin of Chinese text, lower case and without tones; other characters are kept (lower case).
 */
public class PinYingUtil {

	/** The pinyin of every Chinese character, joined; other characters as they are. */
	public static String getPinYin(String text) {
		return convert(text, false);
	}

	/** The first letter of each Chinese character's pinyin; other characters as they are. */
	public static String getPinYinHeadChar(String text) {
		return convert(text, true);
	}

	private static String convert(String text, boolean headOnly) {
		if (text == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				LogUtil.w("pinyin of %s error:%s", c, e);
			}
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				sb.append(headOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
