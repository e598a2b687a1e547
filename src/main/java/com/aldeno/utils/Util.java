/*
 * Provides an empty-string test and finds an item's index by its name.
 */
package com.aldeno.utils;

import com.aldeno.entity.SimpleItem;

import java.util.ArrayList;

/**
 * 通用工具
 */
public class Util {

	/** null或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 返回名称为name的项的下标，没有则返回-1 */
	public static int isHave(ArrayList<SimpleItem> list, String name) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The first match wins; a null list gives -1.
				if (list.get(i).getName().equals(name)) {
					return i;
				}
			}
		}
		return -1;
	}
}
