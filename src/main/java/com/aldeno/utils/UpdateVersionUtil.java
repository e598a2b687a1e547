/*
 * Chains the SDK check with a server request run on DataRequestTask's thread pool. The server
 * result arrives in onPostExecute on the main thread, where the dialogs and toasts use the given
 * context.
 */
package com.aldeno.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Version;
import com.aldeno.net.AbstractNetworkWrapper;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;

import java.util.HashMap;

/**
 * 检查新版本：百度自动更新已下载好安装包时直接安装，否则向服务器查询（cmd 82），
 * 有新版本弹出更新对话框，否则提示已是最新版本。
 */
public class UpdateVersionUtil {

	public static void checkVersion(final Context context) {
		BDAutoUpdateSDK.cpUpdateCheck(context, new CPCheckUpdateCallback() {
			@Override
			public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
				// An install info with an empty path counts as nothing ready, so the server is
				// asked.
				if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
					BDAutoUpdateSDK.cpUpdateInstall(context, infoForInstall.getInstallPath());
				} else {
					checkServerVersion(context);
				}
			}
		});
	}

	private static void checkServerVersion(final Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_name", "mfq");
		new DataRequestTask(context) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// An ErrorBean shows its code and message; an AccessStatus carries a Version
				// payload; any other result, such as null, shows nothing.
				if (result instanceof ErrorBean) {
					ToastUtil.showToast(context, ((ErrorBean) result).error + ": " + ((ErrorBean) result).msg);
				} else if (result instanceof AccessStatus) {
					final Version version = (Version) ((AccessStatus) result).getInfomation();
					// Compares integers, not names: server 12 against installed 11 offers the
					// update, while an equal or lower value gives the up-to-date toast.
					if (version.getVersion() > BaseApplication.getInstance().getVersionCode()) {
						new AlertDialog.Builder(context).setTitle("更新提示").setMessage("有新版本" + version.getVersion_name() + ",升级到最新版本?")
								.setPositiveButton("升级", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// UpdateManager gets the version name for its title and
										// the package URL, and starts downloading at once.
										new UpdateManager(context).checkUpdate(version.getVersion_name(), version.getUrl());
									}
								}).setNegativeButton("取消", null).show();
					} else {
						ToastUtil.showToast(context, "当前已是最新版本");
					}
				}
			}
		}.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_CHECK_VERSION,
				"http://m.shop.example/app/download/", params, NetworkManager.getHeaderParams());
	}
}
