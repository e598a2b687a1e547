/*
 * Runs the settings screen: each row click is routed through one onClick switch to back, feedback
 * (the login screen first when no one is logged in), a service sheet with a dial action, a version
 * check, an about page, or logout. Logout clears the stored login, opens the login screen and
 * finishes both MainActivity and this screen. Every onResume sends REFRESH_PROFILE to the handler,
 * which logs the handling thread's id and calls refreshView. The installed version name is shown
 * when the view is built.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.net.DataRequestTask;
import com.aldeno.ui.widget.ActionSheetDialog;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.UpdateVersionUtil;

public class SettingActivity extends  BaseNetActivity implements DataRequestTask.CallBack,
View.OnClickListener{
	private Context mContext;
	private RelativeLayout rl_title_left;
	private TextView tv_title;
	private RelativeLayout rl_aboutme,rl_feedback,rl_check_version,rl_exit,rl_service;
	
	TextView txt_version_status, txt_current_version;
	
	AppUpdateInfo update_info;
	boolean needUpdate = false;
	
	
	private int curVersionCode;
	
	private final static String TAG = "SettingActivity";
	private final static int REFRESH_PROFILE = 1;

	/**
	 * Handles REFRESH_PROFILE on the thread that created it; other message codes are passed
	 * straight to the base handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROFILE:
				Log.d(TAG, "The Handler thread id = "
						+ Thread.currentThread().getId() + "/n");
				refreshView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(
				R.string.title_activity_setting));
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);

		txt_current_version = (TextView) findViewById(R.id.txt_current_version);
		// The version label is filled once, when the view is built, from the application instance.
		txt_current_version.setText(BaseApplication.getInstance().getVersionName());
		txt_version_status = (TextView) findViewById(R.id.txt_version_status);
		rl_aboutme = (RelativeLayout) findViewById(R.id.rl_aboutme);
		rl_aboutme.setOnClickListener(this);
		
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		
		rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		rl_check_version.setOnClickListener(this);
		
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_exit.setOnClickListener(this);
		
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		rl_service.setOnClickListener(this);
		// Installed version code read from the application instance; nothing else in this class
		// reads it.
		curVersionCode = BaseApplication.getInstance().getVersionCode();
		
	}

	private void refreshView() {
	} 

	@Override
	public void onClick(View v) {
		// Any exception thrown by a click branch is printed and swallowed, so a failing action
		// leaves the screen open.
		try {
			
			switch (v.getId()) {
			case R.id.rl_title_left:
				finish();
				break;
			case R.id.rl_feedback:
				// Feedback needs a logged-in user; without one the login screen opens instead.
				if (BaseApplication.loginUser == null) {
					startActivity(new Intent(mContext, LoginActivity.class));
				}else{
					startActivity(new Intent(mContext,FeedBackActivity.class));
				}
				break;
			case R.id.rl_service:{
				// Two sheet items: the first shows working hours and its click handler does
				// nothing; the second opens the dialer.
				new ActionSheetDialog(mContext)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("工作时间：每天9:00-18:00",
						ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								
							}
						})
						.addSheetItem("呼叫 010-5550-0100", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									
									private Intent intent;
			
									@Override
									public void onClick(int which) {
										// ACTION_DIAL opens the dialer with the number filled in;
										// the user still has to place the call.
										intent = new Intent(Intent.ACTION_DIAL,
												Uri.parse("tel:010-5550-0100"));
										// NEW_TASK is set because the intent is started through
										// the stored context field.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
									}
								}).show();
				}
				break;
			case R.id.rl_check_version:
				// The version check and its outcome are left to UpdateVersionUtil.
				UpdateVersionUtil.checkVersion(mContext);
				break;
			case R.id.rl_aboutme:
				startActivity(new Intent(mContext, AboutMeActivity.class));
				break;
			case R.id.rl_exit:
					// The login is cleared before the login screen opens, so the next screen
					// starts with no stored user.
					BaseApplication.getInstance().cleanLoginUserInfo();
					ToastUtil.showToast(mContext, "已退出账户！");
					startActivity(new Intent(mContext,InterceptActivity.class));
					MainActivity.mInstance.finish();
					finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted, not called directly, so refreshView runs after onResume returns.
		mHandler.sendEmptyMessage(REFRESH_PROFILE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
