/*
 * Converts between Date and "yyyy-MM-dd" text, creating a new SimpleDateFormat on each call.
 */
package com.aldeno.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化，格式为yyyy-MM-dd
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd";

	public static String dateToStr(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}

	/** 解析以yyyy-MM-dd开头的日期字符串，失败返回null */
	public static Date strToDate2(String str) {
		try {
			// parse reads only the leading date, so any trailing time text is ignored and the
			// result is midnight; text that does not begin with a date gives null.
			return new SimpleDateFormat(PATTERN).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
