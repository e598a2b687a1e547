/*
 * Lazily created singleton that holds one UploadManager aimed at a fixed upload host over plain
 * HTTP. uploadFile puts a file under the caller's key and token and reports progress to the given
 * UpProgressHandler. When the upload completes it posts to the caller's Handler, so several
 * uploads can share one Handler and be told apart by tag.
 */
package com.aldeno.utils;

import android.os.Handler;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 七牛上传：用后台下发的key和token上传文件，结果以Message(what=tag, arg1=tag, obj=ResponseInfo)发给handler
 */
public class QiniuUpdateUtils {
	/** 上传服务器（http） */
	public static final String UP_HOST = "upload.store.example";

	private static QiniuUpdateUtils instance;
	private final UploadManager uploadManager;

	private QiniuUpdateUtils() {
		Configuration config = new Configuration.Builder()
				.zone(new FixedZone(new String[] { UP_HOST }))
				.useHttps(false)
				.build();
		uploadManager = new UploadManager(config);
	}

	/**
	 * synchronized so two threads calling at the same moment cannot build two managers.
	 */
	public static synchronized QiniuUpdateUtils getInstance() {
		if (instance == null) {
			instance = new QiniuUpdateUtils();
		}
		return instance;
	}

	public void uploadFile(String filePath, String key, String token, UpProgressHandler progressHandler, final Handler handler, final int tag) {
		uploadManager.put(filePath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Sent on success and on failure; the receiver must check the ResponseInfo to tell
				// which.
				handler.sendMessage(handler.obtainMessage(tag, tag, 0, info));
			}
		}, new UploadOptions(new HashMap<String, String>(), null, false, progressHandler, null));
	}
}
