/*
 * Validates a phone number string with one regular expression.
 */
package com.aldeno.utils;

/**
 * 联系方式校验
 */
public class ContactUtil {

	/** 11位手机号码，1开头，第二位3-9 */
	public static boolean isValidPhoneNumber(String phone) {
		// matches needs the whole string to fit, so a trailing space fails; null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
