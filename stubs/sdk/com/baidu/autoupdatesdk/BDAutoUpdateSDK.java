// Stand-in for the Baidu auto-update SDK, which can't be had here: the check answers "no update
// from this SDK" (no info, nothing to install), so the app's own version check decides; it
// downloads and installs nothing.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		callback.onCheckUpdateCallback(null, null);
	}

	public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
	}

	public static void cpUpdateInstall(Context context, String apkPath) {
	}
}
