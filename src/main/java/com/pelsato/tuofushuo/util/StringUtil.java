package com.pelsato.tuofushuo.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * 是否含有中文
	 */
	public static boolean isHaveChinese(String str) {
		return CHINESE.matcher(str).find();
	}

	/**
	 * 转成long，null、空串或非数字返回0
	 */
	public static long getLongFromString(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转成int，null、空串或非数字返回0
	 */
	public static int getIntegerFromString(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
