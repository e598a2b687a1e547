/*
 * Registers a new account from a phone number, password, SMS verification code and optional
 * invitation code. The code button asks the server for a code, and the reply sets the resend wait
 * and starts a one-second countdown on mHandler that keeps the button disabled until it reaches
 * zero. Submit checks the agreement box and then the fields in a fixed order before sending them
 * with a device black-box string. A successful reply saves the user for auto login, sets it as the
 * global login user, closes the intercept screen when asked to, and opens the main screen.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fraudmetrix.android.FMAgent;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.User;
import com.aldeno.entity.VCode;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ContactUtil;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Util;
import com.aldeno.utils.Validator;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseNetActivity implements
		OnClickListener {
	/** 验证码倒计时消息 */
	private final static int MSG_BUTTON_COUNTER = 1;

	private ImageView iv_return;

	private TextView tv_register;

	private TextView tv_verifycode;

	private EditText et_phone;

	private EditText et_password;

	private EditText et_verify_code;

	private EditText et_invitation_code;
	/* 注册须知 */
	TextView txt_registrationinstruction;
	/* 根据是否阅读来控制注册按钮是否可以点击 */
	CheckBox cb_registrationinstruction;

	/** 总共需要等待的时间，默认30秒 */
	private int mTimeCount = 30;

	/**
	 * Sent-state label re-read from resources on each countdown tick before the remaining seconds
	 * are added to it.
	 */
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_register);
		initView();
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		tv_register = (TextView) findViewById(R.id.tv_submit);

		tv_verifycode = (TextView) findViewById(R.id.tv_verifycode);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);

		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		et_invitation_code = (EditText) findViewById(R.id.et_invitation_code);
		tv_register.setOnClickListener(this);
		tv_verifycode.setOnClickListener(this);
		/* 点击注册须知 */
		txt_registrationinstruction = (TextView) findViewById(R.id.txt_registrationinstruction);
		txt_registrationinstruction.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		txt_registrationinstruction.setOnClickListener(this);
		/* 根据是否阅读来控制注册按钮是否可以点击 */
		cb_registrationinstruction = (CheckBox) findViewById(R.id.cb_registrationinstruction);
		// Starts checked, so submit goes ahead unless the user unticks the agreement.
		cb_registrationinstruction.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		// An exception from any branch is caught and only printed, so the screen stays open with
		// no toast.
		try {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;

			case R.id.tv_verifycode:
				String username = et_phone.getText().toString().trim();
				if (Util.isEmpty(username)) {
					ToastUtil.showToast(this,
							getString(R.string.toast_phone_number));
				} else if (!ContactUtil.isValidPhoneNumber(username)) {
					ToastUtil.showToast(this,
							getString(R.string.toast_phone_number_not_valid));
				} else {
					// The server reply comes back through requestData as
					// COMMAND_ID_REGISTER_VERIFY, which starts the countdown.
					NetworkManager.registerVertify(username, mContext);
				}
				break;
			case R.id.tv_submit:

				// The agreement check comes before any field validation.
				if (!cb_registrationinstruction.isChecked()) {
					ToastUtil.showToast(mContext, "请阅读用户注册协议~");

				} else {
					register();
				}

				break;

			case R.id.txt_registrationinstruction:
				// 跳转到注册协议界面
				startActivity(new Intent(this, UserReadmeActivity.class));

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestData(Object obj) {
		super.requestData(obj);
		if (obj instanceof ErrorBean) {
			ErrorBean error = (ErrorBean) obj;
			Toast.makeText(this, error.error + ": " + error.msg,
					Toast.LENGTH_SHORT).show();
			// Any error reply, including one for a verification-code request, switches auto login
			// off and closes the loading dialog.
			SharedPreferenceHelper.setAutoLoginStatus(false);
			dismissLoadingDialog();
		} else {
			// Every reply that is not an ErrorBean is cast to AccessStatus.
			AccessStatus status = (AccessStatus) obj;
			switch (status.getType()) {
			case DataRequestTask.COMMAND_ID_REGISTER:
				User new_user = (User) status.getInfomation();
				SharedPreferenceHelper.saveLoginUser(new_user);// 保存登录信息
				SharedPreferenceHelper.setAutoLoginStatus(true);
				BaseApplication.loginUser = new_user;
				// The extra defaults to false. When it is true, the static InterceptActivity
				// instance is finished as well, if one exists.
				boolean fromIntercept = getIntent().getBooleanExtra(
						"fromIntercept", false);
				if (fromIntercept) {
					if (InterceptActivity.mInstance != null)
						InterceptActivity.mInstance.finish();
				}
				goMain();
				finish();
				break;
			case DataRequestTask.COMMAND_ID_REGISTER_VERIFY:
				VCode vcode = (VCode) status.getInfomation();
				// The server's resend seconds replace the default of 30, and the first tick runs
				// one second later.
				mTimeCount = vcode.getReSendSecond();
				mHandler.sendEmptyMessageDelayed(MSG_BUTTON_COUNTER, 1000);
				break;
			}
		}
	}

	private void goMain() {
		startActivity(new Intent(mContext, MainActivity.class));
	}

	/**
	 * Stops at the first failed check in this order: phone empty, phone format, password empty,
	 * password rule, code empty. The invitation code is not checked and may be sent empty.
	 */
	public void register() {
		String username = et_phone.getText().toString().trim();
		if (Util.isEmpty(username)) {
			ToastUtil
					.showToast(this, getString(R.string.toast_phone_number));
		} else if (!ContactUtil.isValidPhoneNumber(username)) {
			ToastUtil.showToast(this,
					getString(R.string.toast_phone_number_not_valid));
		} else {
			String password = et_password.getText().toString().trim();
			if (Util.isEmpty(password)) {
				ToastUtil.showToast(this,
						getString(R.string.toast_password_null));
			} else if (!Validator.isValidPassword(password)) {
				ToastUtil.showToast(this, getString(R.string.hint_password));
			} else {
				String vcode = et_verify_code.getText().toString().trim();
				if (Util.isEmpty(vcode)) {
					ToastUtil.showToast(this,
							"请输入验证码");
				} else {
					String invitation_code = et_invitation_code.getText()
							.toString().trim();
					// 设备黑盒
					String blackBox = FMAgent.onEvent();
					NetworkManager.register(username, password, vcode,
							invitation_code, blackBox, mContext);
					LogUtil.e("注册Activity设备黑盒数据：" + blackBox);
				}
			}
		}
	}

	public void sendVerifyCode() {
		String username = et_phone.getText().toString().trim();
		if (Util.isEmpty(username)) {
			ToastUtil
					.showToast(this, getString(R.string.toast_phone_number));
		} else if (!ContactUtil.isValidPhoneNumber(username)) {
			ToastUtil.showToast(this,
					getString(R.string.toast_phone_number_not_valid));
		} else {
			NetworkManager.registerVertify(username, mContext);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BUTTON_COUNTER:
				// Trace with a count of 3: the first tick shows the time 2s, the second 1s, and
				// the third reaches 0, so getTimeText returns the plain label. The fourth tick
				// takes the else branch and re-enables the button.
				if (mTimeCount > 0) {
					--mTimeCount;
					if (null != tv_verifycode) {
						text = getResources().getString(
								R.string.btn_send_verify_code_sended);
						tv_verifycode.setText(getTimeText(text, mTimeCount));
						tv_verifycode.setEnabled(false);
						tv_verifycode
								.setBackgroundResource(R.drawable.bg_verifycode_sended);
					}
					// Rescheduled only while the count was positive, so the loop ends once the
					// zero branch has run.
					mHandler.sendEmptyMessageDelayed(MSG_BUTTON_COUNTER, 1000);
				} else {
					if (null != tv_verifycode) {
						// The guard leaves the background alone if the button is already enabled.
						if (!tv_verifycode.isEnabled()) {
							tv_verifycode.setEnabled(true);
							tv_verifycode
									.setBackgroundResource(R.drawable.bg_verifycode_selector);
						}
						tv_verifycode.setText(getResources().getString(
								R.string.btn_send_verify_code_again));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cuts the text at its first "(" when that is past position 0, then appends "(time s)". For
	 * example, "Sent(9s)" with time 5 gives "Sent(5s)". Null or empty text, or a time of 0 or
	 * less, is returned unchanged.
	 */
	private String getTimeText(String text, int time) {
		String timeText = text;
		if (null != text && 0 < text.length() && 0 < time) {
			int index = text.indexOf("(");
			if (0 < index) {
				timeText = text.substring(0, index);
			}
			timeText = timeText + "(" + time + "s)";
		}
		return timeText;
	}

}
