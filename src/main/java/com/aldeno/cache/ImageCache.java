/*
 * Chooses a cache directory: the app's external one, or the internal one when getExternalCacheDir
 * returns null.
 */
package com.aldeno.cache;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存目录
 */
public class ImageCache {

	/** 外部存储的应用缓存目录，不可用时使用内部缓存目录 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
