/*
 * Checks a password's form and whether a user counts as logged in.
 */
package com.aldeno.utils;

import com.aldeno.entity.User;

/**
 * 输入与登录状态校验
 */
public class Validator {

	/** 密码为6-16位字母或数字 */
	public static boolean isValidPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	/** 已登录的有效用户 */
	public static boolean isValidateUser(User user) {
		// An id of zero or less means not logged in.
		return user != null && user.getId() > 0;
	}
}
