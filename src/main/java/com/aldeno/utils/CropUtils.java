/*
 * Launches a square crop through an intent, decodes an image at a Uri, and resolves a Uri to a
 * file path. The crop result comes back in the caller's onActivityResult under requestCode, and
 * the caller reads it from outUri.
 */
package com.aldeno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * 图片裁剪相关：启动系统裁剪、读取裁剪结果、Uri转文件路径
 */
public class CropUtils {

	/** 裁剪uri为outputX*outputY，结果写入outUri，由requestCode返回 */
	public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect makes the crop box square; the result is scaled to outputX by outputY.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		// The image is not put into the result intent, only written to EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			// Null when the Uri cannot be opened; decodeStream also gives null for data it cannot
			// decode.
			return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** file类型返回路径，content类型查询媒体库的文件路径，其它返回null */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Only the DATA column, the stored file path of a media row, is requested; no row
			// gives null.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					// The finally block also releases the cursor on the early return.
					cursor.close();
				}
			}
		}
		return null;
	}
}
