package com.aldeno.utils;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: the product's name and page link go through the platform share chooser; mController is kept
 * for ProductDetailActivity.onActivityResult.
 */
public class ShareUtil {
	public static UMSocialService mController = new UMSocialService();

	public static void getShare(Context context, String title, long id) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " http://m.shop.example/product/app/detail?pid=" + id);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
