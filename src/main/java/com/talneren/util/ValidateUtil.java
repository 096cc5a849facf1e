/*
 * Checks mobile numbers and email addresses against fixed patterns.
 */
package com.talneren.util;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验
 */
public class ValidateUtil {

	/**
	 * Accepts 11 digits with first digit 1 and second digit 3 to 9: "13800000000" matches, while
	 * "12800000000" and the 10-digit "1380000000" do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
