/*
 * Signs a request parameter map with a fixed secret key.
 */
package com.aldeno.utils;

import com.aldeno.constant.Constants;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：按键排序拼接k=v&...，加上SEC_KEY后取MD5（小写十六进制）
 */
public class SignHelper {

	public static String makeSign(HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the keys, so insertion order does not change the result: {b=2, a=1} gives
		// "a=1&b=2&key=..." before hashing.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(Constants.SEC_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so the 16 bytes always give 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
