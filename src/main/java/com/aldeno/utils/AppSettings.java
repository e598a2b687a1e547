/*
 * Fixed paths under an "aldeno" folder on external storage: folders for cache, images, temporary
 * images and ads, plus the JSON files that hold cached API replies.
 */
package com.aldeno.utils;

import android.os.Environment;

/**
 * 应用目录与缓存文件路径
 */
public class AppSettings {
	/**
	 * Evaluated once when the class loads.
	 */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/aldeno";
	public static final String APP_CACHE_PATH = APP_PATH + "/cache";
	public static final String APP_IMAGE_PATH = APP_PATH + "/image";
	public static final String APP_IMAGE_TMP_PATH = APP_IMAGE_PATH + "/tmp";
	public static final String APP_ADS_PATH = APP_PATH + "/ads";

	// 接口数据缓存文件
	public static final String APP_CACHE_ADS = APP_CACHE_PATH + "/ads.json";
	public static final String APP_CACHE_TOP = APP_CACHE_PATH + "/top.json";
	public static final String APP_CACHE_PROJECT = APP_CACHE_PATH + "/project.json";
	public static final String APP_CACHE_PROJECT_CATEGORY = APP_CACHE_PATH + "/project_category.json";
}
