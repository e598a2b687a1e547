/*
 * Reads push-registration state from the default shared preferences (a bind flag and a log text),
 * and reads meta-data from the application's manifest entry.
 */
package com.aldeno.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * 百度推送辅助：绑定状态、推送日志与manifest中的meta-data
 */
public class BaiDuUtils {
	public static String logStringCache = "";

	/** 推送绑定成功后bind_flag为"ok" */
	public static boolean hasBind(Context context) {
		// A missing key reads as "", which is not "ok", so an app that has not bound gives false;
		// case is ignored.
		return "ok".equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("bind_flag", ""));
	}

	public static String getLogText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
	}

	/** 读取AndroidManifest中application的meta-data，没有返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Gives null when the application declares no meta-data; Bundle.getString also gives
			// null for an absent key.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
