/*
 * Shows the splash screen and then routes the user to the guide, main or intercept screen; it also
 * holds the update-check and update-prompt flows. onCreate schedules two runnables on mHandler at
 * 2000 ms. One fades in a stored ad image if a path is saved. The other slides the logo down and,
 * 1500 ms later, posts INIT_VIEW, whose handler calls initView to choose the next screen. Version
 * replies reach requestData, which either goes to main or shows a PostDialog answered through
 * onConfirm and onCancel. The auto-update SDK callbacks share the single dialog field and fall
 * back to the ad-or-main route when no update is installed.
 */
package com.aldeno.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.aldeno.R;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Version;
import com.aldeno.listener.PostDialogListener;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.ui.widget.KickBackAnimator;
import com.aldeno.ui.widget.PostDialog;
import com.aldeno.utils.FileUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.UpdateManager;
import com.aldeno.utils.Util;
import com.umeng.socialize.utils.Log;

import java.io.File;

/**
 * 启动页面及广告显示页
 */
public class SplashActivity extends BaseNetActivity implements DataRequestTask.CallBack, PostDialogListener {
	
	/**
	 * Message codes handled by mHandler; they must stay distinct from GO_GUIDE and GO_ADS because
	 * a single switch dispatches all four.
	 */
	private static final int DOWNLOAD = 3;
	private static final int INIT_VIEW = 1;
	
	// 启动页
	private static final int GO_GUIDE = 1001;
	// 广告页
	private static final int GO_ADS = 1002;
	// 是否是第一次进入
	boolean isFirstIn = false;

	ImageView iv_splash;
	ImageView iv_start_logo;
	TextView txtFree;
	Button btnLogin;
	Button btnRegister;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * every message and postDelayed runnable here runs on the UI thread and can touch views.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				initView();
				break;
			case DOWNLOAD:
				// Download progress arrives in the message's Bundle under "size" and is applied to
				// the shared progress dialog.
				int progress = msg.getData().getInt("size");
				dialog.setProgress(progress);
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_ADS:
				goAds();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	private Context mContext;
	/**
	 * serverVersionName and apkURL are filled by requestData from a newer server version and
	 * handed to UpdateManager in onConfirm.
	 */
	private String serverVersionName;
	private int curVersionCode;
	/**
	 * One progress dialog shared by the check, download and install steps; each step dismisses the
	 * previous one before showing the next, and onDestroy dismisses whatever is left.
	 */
	private ProgressDialog dialog;
	private String apkURL;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private TextView update_message;
	int diffHeight;
	/**
	 * Read by onConfirm; when it is null, the SDK download step is skipped.
	 */
	AppUpdateInfo update_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mContext = this;

		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		iv_start_logo = (ImageView) findViewById(R.id.iv_start_logo);

		// Path of a saved ad image; when it is empty, the fade-in below is not scheduled and only
		// the logo animation runs.
		String start_ads = SharedPreferenceHelper.getString("start_page_ads");

		// 动画显示广告
		if (!Util.isEmpty(start_ads)) {
			iv_splash.setImageURI(Uri.fromFile(new File(start_ads)));

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					iv_splash.setVisibility(View.VISIBLE);

					AnimatorSet mAnimatorSet = new AnimatorSet();

					// Fades alpha from 0 to 1 over 1000 ms, starting 2000 ms after onCreate.
					ObjectAnimator oaFadeIn = ObjectAnimator.ofFloat(iv_splash, "alpha", 0, 1);

					oaFadeIn.setDuration(1000);

					mAnimatorSet.play(oaFadeIn);

					mAnimatorSet.start();
				}
			}, 2000);
		}

		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				// The logo's height is read inside this delayed runnable because, by then, the
				// view has been laid out; read in onCreate, it would still be 0.
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
				 int screenHeight = wm.getDefaultDisplay().getHeight();  
				 ValueAnimator va1;
				 // The logo's target offset is half the screen height minus its own height minus
				 // 20 px; for example, a 1920 px screen and a 200 px logo give 960 - 200 - 20 =
				 // 740 px downward.
				 diffHeight = screenHeight/2-iv_start_logo.getHeight()-20;
				 
				 va1 = ObjectAnimator.ofFloat(iv_start_logo,
						 "translationY", 0.0f,diffHeight );
			       va1.setDuration(800);
			       
			       KickBackAnimator kickAnimator = new KickBackAnimator();    
			       kickAnimator.setDuration(150);   
			       
			       // The KickBackAnimator acts as the TypeEvaluator, shaping the 800 ms
			       // translation instead of a plain linear move.
			       va1.setEvaluator(kickAnimator);
			       // The INIT_VIEW message below fires 1500 ms after this starts, so routing
			       // happens about 3.5 s after onCreate.
			       va1.start();
			       
			       // 跳出启动页
					mHandler.sendEmptyMessageDelayed(INIT_VIEW, 1500);
				
			}
		}, 2000);
	}
	
	@Override
	protected void onDestroy() {
		// Dialogs still showing when the activity is destroyed are dismissed first, so their
		// windows are not leaked.
		if(null != dialog){
			dialog.dismiss();
		}
		if(null != mDownloadDialog){
			mDownloadDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 如果软件是首次安装 跳转至功能引导页面
	 * 否则根据自动登录状态跳转至主界面或会话拦截页面
	 */
	private void initView() {
		
		// The first-launch flag is checked before auto-login, so a first launch always goes to the
		// guide, even when auto-login is set.
		isFirstIn = SharedPreferenceHelper.getFirstInStatus();

		// 判断是否是第一次开启应用
		// 如果是第一次启动，则先进入功能引导页
		if (isFirstIn) {
			goGuide();
			return;
		}

		// 如果已设置自动登录那就直接跳转至首界面 否则跳转至会话拦截页面
		boolean isAutoLogin = SharedPreferenceHelper.getAutoLoginStatus();
		if (isAutoLogin) {
			goMain();
		} else {
			goIntercept();
		}
	}

	/**
	 * 进入会话拦截页面
	 */
	private void goIntercept() {
		// Every navigation helper calls finish(), so pressing back from the next screen does not
		// return to the splash screen.
		Intent intent = new Intent(SplashActivity.this, InterceptActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 进入mainActivity
	 */
	public void goMain() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		// Unlike the guide and intercept routes, main is started with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 进入功能引导登录页面
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 广告页面入口，当前为空实现
	 */
	private void goAds() {
	}
	
	private void checkUpdate() {
		// The "checking" dialog stays up until MyCPCheckUpdateCallback dismisses it.
		dialog = ProgressDialog.show(mContext, null, "正在检查更新...");
		BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
	}

	/**
	 * Handles the check result in three cases: an already-downloaded package is installed,
	 * available update info prompts the user, and no info falls through to the ad-or-main route.
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
		@Override
		public void onCheckUpdateCallback(final AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall) {
			if (dialog != null) {
				dialog.dismiss();
			}

			// A non-empty install path means the package is already on the device, so the download
			// is skipped.
			if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				dialog = ProgressDialog.show(mContext, null, "正在下载新版本...");
				BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), infoForInstall.getInstallPath());
			} else {
				if (info != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("更新提示").setMessage("有新版本,升级到最新版本?").setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dialog = ProgressDialog.show(mContext, null, "正在下载新版本...");
							// Download progress and outcome are reported to
							// UpdateDownloadCallback.
							BDAutoUpdateSDK.cpUpdateDownload(mContext, info, new UpdateDownloadCallback());
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 检查是否存在广告页面 如果存在 跳转至广告页面 如果不存在那就跳转至主界面
							String start_ads = SharedPreferenceHelper.getString("start_page_ads");
							// The ad route needs both a non-empty stored path and an existing file
							// at that path; otherwise it goes to main.
							if (!start_ads.equals("") && FileUtil.fileIsExists(start_ads)) {
								goAds();
							} else {
								goMain();
							}

						}
					});
					builder.create().show();

				} else {
					// 检查是否存在广告页面 如果存在 跳转至广告页面 如果不存在那就跳转至主界面
					String start_ads = SharedPreferenceHelper.getString("start_page_ads");
					if (!start_ads.equals("") && FileUtil.fileIsExists(start_ads)) {
						goAds();
					} else {
						goMain();
					}
				}
			}
		}
	}

	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {
			// Only dismisses the shared dialog when the check finishes; it does no routing.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * onStart drops the "downloading" dialog, onPercent only logs, completion installs the APK,
	 * and failure or stop routes to the ad-or-main screen.
	 */
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			Log.d("Baidu update", "\n Download Complete");
			if (dialog != null) {
				dialog.dismiss();
			}
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
		}

		@Override
		public void onStart() {
			Log.d("Baidu update", "\n Download onStart");
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			Log.d("Baidu update", "\n Download onPercent: " + percent + "%");
		}

		@Override
		public void onFail(Throwable error, String content) {
			Log.d("Baidu update", "Update fail:" + content);
			
			if (dialog != null) {
				dialog.dismiss();
				// Clearing the field after dismissing keeps onDestroy and later callbacks from
				// dismissing the same dialog again.
				dialog = null;
			}
			// 检查是否存在广告页面 如果存在 跳转至广告页面 如果不存在那就跳转至主界面
			String start_ads = SharedPreferenceHelper.getString("start_page_ads");
			if (!start_ads.equals("") && FileUtil.fileIsExists(start_ads)) {
				goAds();
			} else {
				goMain();
			}

		}

		@Override
		public void onStop() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			Log.d("Baidu update", "Download onStop");
			
			// 检查是否存在广告页面 如果存在 跳转至广告页面 如果不存在那就跳转至主界面
			String start_ads = SharedPreferenceHelper.getString("start_page_ads");
			if (!start_ads.equals("") && FileUtil.fileIsExists(start_ads)) {
				goAds();
			} else {
				goMain();
			}
		}

	}

	@Override
	public void onCancel(int index) {
		// Declining the update prompt goes straight to main; the index argument is ignored.
		goMain();
	}

	@Override
	public void onConfirm(int index) {
		UpdateManager updateManager = new UpdateManager(this);
    	updateManager.checkUpdate(serverVersionName, apkURL);
    	// cancelUpdate is read right after checkUpdate returns; when it is set, the user sees a
    	// toast and goes to main.
    	if(updateManager.cancelUpdate){
    		ToastUtil.showToast(mContext, "更新被取消！");
    		goMain();
    	}else if(update_info != null){
			// Only with the SDK's own update info; the version reply gives none, and UpdateManager
			// downloads that apk itself.
			BDAutoUpdateSDK.cpUpdateDownload(mContext, update_info, new UpdateDownloadCallback());
		}
	}

	@Override
	public void requestData(Object info) {
		super.requestData(info);
		
		
		if (info instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) info;
			// Error replies only show a toast and do not navigate.
			ToastUtil.showToast(this, errorBean.error + ": " + errorBean.msg);
		} else if (info instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) info;
			Version version = (Version) accessStatus.getInfomation();
			if(null != version){
				curVersionCode = getVersionCode(mContext);
				// The update prompt appears only when the server version code is strictly greater;
				// for example, server 12 against installed 11 prompts, while 11 against 11 goes to
				// main.
				if(version.getVersion() > curVersionCode){
					apkURL = version.getUrl();
					serverVersionName = version.getVersion_name();
					// The PostDialog uses the update-question string; this activity is the
					// PostDialogListener, so its onConfirm and onCancel handle the answer.
					new PostDialog(this,R.string.update_apk_yes_or_no,0);
				}else{
					goMain();
				}
			}else{
				goMain();
			}
		} else {
			goMain();
		}
	}
	
	private int getVersionCode(Context context){
		int versionCode = 0;
		try {
			// The package name is written out here rather than read from the context; if it is not
			// found, 0 is returned, so any server version above 0 counts as newer.
			versionCode = context.getPackageManager().getPackageInfo("com.aldeno", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
