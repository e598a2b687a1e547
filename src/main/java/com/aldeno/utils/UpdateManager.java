/*
 * Downloads a new package and opens the system installer. checkUpdate shows a modal progress
 * dialog and starts a worker thread. downloadApk copies the file and updates the percentage, then
 * posts back to the main thread, which closes the dialog and installs, shows a failure toast, or
 * does nothing after a cancel. cancelUpdate is the only link between the dialog button and the
 * loop.
 */
package com.aldeno.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载：显示下载进度，可取消（cancelUpdate），下载完成后打开安装界面
 */
public class UpdateManager {
	public boolean cancelUpdate = false;
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mDialog;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate(String versionName, final String apkUrl) {
		mDialog = new ProgressDialog(mContext);
		mDialog.setTitle("正在下载新版本 " + versionName);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Back and outside taps do not close it, so the cancel button is the only early way out.
		mDialog.setCancelable(false);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true;
			}
		});
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				downloadApk(apkUrl);
			}
		}.start();
	}

	private void downloadApk(String apkUrl) {
		// The file takes the URL's last segment: ".../app-2.apk" becomes app-2.apk.
		final File apk = new File(AppSettings.APP_PATH + "/download/" + apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			apk.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long count = 0;
			int len;
			// The flag is checked before each read, so a cancel stops within one buffer.
			while (!cancelUpdate && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
				if (length > 0) {
					// count is a long, so count*100 cannot overflow; an unknown length (-1) leaves
					// the bar at zero.
					mDialog.setProgress((int) (count * 100 / length));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A loop that ended on cancel does not count as a success.
			ok = !cancelUpdate;
		} catch (IOException e) {
			e.printStackTrace();
		}
		final boolean success = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				if (success) {
					installApk(apk);
				} else if (!cancelUpdate) {
					ToastUtil.showToast(mContext, "新版本下载失败");
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Lets the installer start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
