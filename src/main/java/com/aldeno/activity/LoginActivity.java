/*
 * Checks a phone number and password, then sends a login request through NetworkManager with a
 * device fingerprint string from FMAgent. Replies come back into requestData. A login reply
 * triggers a profile fetch by user id. The profile reply stores the user in SharedPreferenceHelper
 * and BaseApplication, loads the cached head photo, and closes the screen. Network errors, except
 * head-image downloads, turn auto-login off. The "fromIntercept" extra decides two things: whether
 * back also closes MainActivity, and whether a successful login closes InterceptActivity and opens
 * MainActivity.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fraudmetrix.android.FMAgent;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ContactUtil;
import com.aldeno.utils.FileUtil;
import com.aldeno.utils.ImageUtil;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Util;

public class LoginActivity extends BaseNetActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private EditText et_password;// 密码
	private EditText et_username;// 用户名
	private TextView tv_login;// 登陆
	private Context mContext;
	/**
	 * 忘记密码
	 */
	private TextView tv_forget_password;
	private ImageView iv_return;//返回
	RelativeLayout rl_title_left;
	RelativeLayout rl_title_right;//右侧view
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_login);
		mContext = this;
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password);
		et_username = (EditText) findViewById(R.id.et_username);
		
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Any exception from a branch is printed and swallowed instead of ending the activity.
		try {
			switch (v.getId()) {
				case R.id.tv_login:
					loginVerify();
					break;
				case R.id.iv_return:
					boolean fromIntercept = getIntent().getBooleanExtra("fromIntercept",false);
					// Without the extra, back is taken as leaving a login opened from the main
					// page, so MainActivity is finished as well.
					if (!fromIntercept)//如果不是从拦截页面跳转过来，就认为是从主页点击的登录按钮
						MainActivity.mInstance.finish();
					finish();
					break;
				case R.id.tv_forget_password://忘记密码跳转
					Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
					intent2.putExtra("reset_type", 0);
					startActivity(intent2);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 登录验证 */
	public void loginVerify() {
		// Both values are trimmed, so input made only of spaces counts as empty.
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();

		// Checks run in order and stop at the first failure. For example, username "abc" with an
		// empty password shows only the invalid-number toast.
		if (Util.isEmpty(username)) {
			ToastUtil.showToast(this, getString(R.string.toast_phone_number));
		} else if (!ContactUtil.isValidPhoneNumber(username)) {
			ToastUtil.showToast(this, getString(R.string.toast_phone_number_not_valid));
		} else if (Util.isEmpty(password)) {
			ToastUtil.showToast(this, getString(R.string.toast_password_null));
		} else {//验证成功，开始登录
			// The FMAgent string goes to the server together with the credentials.
			String blackBox = FMAgent.onEvent();
            // The reply is handled in requestData under COMMAND_ID_LOGIN.
            NetworkManager.login(username, password,blackBox,mContext);
			LogUtil.e("登录Activity设备黑盒数据："+blackBox);

		}
	}

	@Override
	public void requestData(Object data) {
		super.requestData(data);
		
		if (data instanceof ErrorBean) {// 网络请求异常信息
			ErrorBean errorBean = (ErrorBean) data;
			// Failed head-image downloads are ignored here. Any other error shows a toast, clears
			// auto-login and closes the loading dialog.
			if (errorBean.commandId != DataRequestTask.COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE) {
				Toast.makeText(this, errorBean.error + ": " + errorBean.msg,
						Toast.LENGTH_SHORT).show();
				SharedPreferenceHelper.setAutoLoginStatus(false);
				dismissLoadingDialog();
			}
		} else if (data instanceof TokenException) {// 返回错误信息
			ToastUtil.showToast(mContext, ((TokenException) data).getMessage());
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			startActivity(loginIntent);
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
				case DataRequestTask.COMMAND_ID_LOGIN://登录
					User new_user = (User) accessStatus.getInfomation();
					// The login reply is used only for its user id; nothing is saved until the
					// profile reply arrives.
					NetworkManager.getProfileInfo(new_user.getId(), mContext);
					break;
				case DataRequestTask.COMMAND_ID_GET_PROFILE_INFO://获取个人信息
					User user = (User) accessStatus.getInfomation();
					// A null profile leaves the screen open and the auto-login flag unchanged.
					if (user != null) {
						SharedPreferenceHelper.setAutoLoginStatus(true);
						SharedPreferenceHelper.saveLoginUser(user);
						//保存登录用户信息
						BaseApplication.getInstance().setLoginUser(user);
	
						// The photo is decoded only when the path is non-empty and the file
						// exists; otherwise headPhotoBitmap keeps its previous value.
						if (!Util.isEmpty(user.getLocalHeadPhoto())) {
							if (FileUtil.fileIsExists(user.getLocalHeadPhoto())) {
								BaseApplication.headPhotoBitmap = ImageUtil.getimage(user.getLocalHeadPhoto());
							}
						}
						
						boolean fromIntercept = getIntent().getBooleanExtra("fromIntercept", false);
						// InterceptActivity sets mInstance in its onCreate; the null check covers
						// the case where it has never been set.
						if (fromIntercept && InterceptActivity.mInstance != null){
							InterceptActivity.mInstance.finish();
							//启动mainactivity
							startActivity(new Intent(mContext,MainActivity.class));
						}

						finish();
					}
					break;
				// A head-image download reply also closes the screen.
				case DataRequestTask.COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE:
					finish();
					break;
				default:
					break;
			}
		}
	}
	
}
