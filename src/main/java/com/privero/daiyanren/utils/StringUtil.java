/*
 * Validates and tidies input strings with precompiled patterns. Every check returns false for
 * null, except isNull, which returns true, and isEqual, which is true when both are null;
 * getOmittedString passes null through.
 */
package com.privero.daiyanren.utils;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * One followed by ten digits, 11 in all: 13800000000 matches, 23800000000 and 1380000000 do
	 * not.
	 */
	private static final Pattern ACCOUNT = Pattern.compile("^1\\d{10}$");
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 账号：11 位手机号 */
	public static boolean isAccount(String str) {
		return str != null && ACCOUNT.matcher(str).matches();
	}

	/** 密码：6 到 16 位非空白字符 */
	public static boolean isPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	public static boolean isMobile(String str) {
		return isAccount(str);
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** null 或空串 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** 含有非空白字符 */
	public static boolean isVisibleStr(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 两个字符串相等，两者都为 null 时也相等 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 超过 length 个字符时截断并加省略号 */
	public static String getOmittedString(String str, int length) {
		if (str == null || str.length() <= length) {
			return str;
		}
		// length must not be negative, as substring would throw; "abcdef" with length 4 gives
		// "abcd...", and a string of 4 or fewer characters comes back unchanged.
		return str.substring(0, length) + "...";
	}
}
