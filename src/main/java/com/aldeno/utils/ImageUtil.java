/*
 * Loads an image file, subsampled by a power of two.
 */
package com.aldeno.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 按480x800缩小采样读取图片 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// Doubles while both halved sides stay at least 480 by 800: 2000x3200 gives scale 4,
		// decoding to 500x800.
		while (opts.outWidth / (scale * 2) >= 480 && opts.outHeight / (scale * 2) >= 800) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}
}
