/*
 * Resets a password using the phone number, a new password and an SMS verification code.
 * sendVerifyCode and loginVerify each check the input locally, stopping at the first failure with
 * a toast, before calling NetworkManager. Replies come back through requestData. A
 * verification-code reply starts a one-second countdown on the send button through mHandler, using
 * the resend interval the server returns. A successful reset shows the server message and closes
 * the screen.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.VCode;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ContactUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Util;
import com.aldeno.utils.Validator;

/** 找回密码 */
public class ForgetPasswordActivity extends BaseNetActivity implements
		View.OnClickListener {
	private static final String TAG = "ForgetPasswordActivity";
	private RelativeLayout rl_title_left;
	private TextView tv_title;
	private EditText et_phone;
	private EditText et_password;
	private EditText et_verifyCode;
	private Button btn_verifycode;
	private Button btn_submit;
	private Context mContext;
	private final static int MSG_BUTTON_COUNTER = 1;
	/**
	 * The initial 30 is overwritten by the server's resend seconds before the countdown starts.
	 */
	private int mTimeCount = 30;
	/**
	 * Each tick lowers mTimeCount, shows it on the disabled button and schedules the next tick one
	 * second later. For example, starting from 2: the first tick shows 1s. The second tick reaches
	 * 0, and getTimeText returns the text unchanged at 0, so 1s stays shown. The third tick
	 * re-enables the button and sets the send-again label.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_BUTTON_COUNTER:
				if (mTimeCount > 0) {
					mTimeCount--;
					if (btn_verifycode != null) {
						String text = (String) btn_verifycode.getText();
						btn_verifycode.setText(getTimeText(text, mTimeCount));
						btn_verifycode.setEnabled(false);
					}
					mHandler.sendEmptyMessageDelayed(MSG_BUTTON_COUNTER, 1000);
				} else {
					if (btn_verifycode != null) {
						if (!btn_verifycode.isEnabled()) {
							btn_verifycode.setEnabled(true);
						}
						btn_verifycode.setText(getResources().getString(
								R.string.btn_send_verify_code_again));
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		mContext = this;
		initView();
		// initView always sets the forget-password title. This replaces it with the reset title
		// only when reset_type is present and non-zero.
		int type = getIntent().getIntExtra("reset_type", 0);
		if (type == 0) {
			tv_title.setText(getResources().getString(
					R.string.title_activity_forget_password));
		} else {
			tv_title.setText(getResources().getString(
					R.string.title_activity_reset_password));
		}
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(
				R.string.title_activity_forget_password));
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_verify_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_verifycode = (Button) findViewById(R.id.btn_verifycode);
		btn_verifycode.setOnClickListener(this);
		if (BaseApplication.loginUser != null) {
			et_phone.setText(BaseApplication.loginUser.getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown by a click action is caught and only printed, so the activity keeps
		// running.
		try {
			switch (v.getId()) {
			case R.id.rl_title_left:
				this.finish();
				break;
			case R.id.btn_submit:
				loginVerify();
				break;
			case R.id.btn_verifycode:
				Log.d(TAG, "verifycode");
				sendVerifyCode();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in this order: phone present, phone valid, password present, password valid, code
	 * present. Only when all of them pass is resetPassword sent.
	 */
	public void loginVerify() {
		String username = et_phone.getText().toString().trim();
		
		if (Util.isEmpty(username)) {
			ToastUtil.showToast(mContext,
					getString(R.string.toast_phone_number));
			return;
		}

		if (!ContactUtil.isValidPhoneNumber(username)) {
			ToastUtil.showToast(mContext,
					getString(R.string.toast_phone_number_not_valid));
			return;
		}

		String password = et_password.getText().toString().trim();
		if (Util.isEmpty(password)) {
			ToastUtil.showToast(mContext,
					getString(R.string.toast_password_null));
			return;
		}

		if (!Validator.isValidPassword(password)) {
			ToastUtil.showToast(mContext,
					getString(R.string.hint_password));
			return;
		}

		
		String vcode = et_verifyCode.getText().toString().trim();
		if (Util.isEmpty(vcode)) {
			ToastUtil.showToast(mContext,
					"请输入验证码");
			return;
		}
		NetworkManager.resetPassword(username, password, vcode,mContext);
	}

	@Override
	public void requestData(Object json) {
		super.requestData(json);
		if (json instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) json;
			// A failed reply shows two toasts, the fixed code-error text and the server's error
			// and message, then turns auto-login off and dismisses the loading dialog.
			ToastUtil.showToast(mContext,
					"验证码错误");
			Toast.makeText(
					this,
					errorBean.error + ": "
							+ errorBean.msg,
					Toast.LENGTH_SHORT).show();
			SharedPreferenceHelper.setAutoLoginStatus(false);
			dismissLoadingDialog();
		} else if (json instanceof TokenException) {
			TokenException tokenException = (TokenException) json;

			ToastUtil.showToast(mContext,
					tokenException.msg);
			Intent intent1 = new Intent(mContext, InterceptActivity.class);
			startActivity(intent1);
			MainActivity.mInstance.finish();
			this.finish();
		} else if (json instanceof AccessStatus) {
			AccessStatus asb = (AccessStatus) json;
			switch (asb.getType()) {
			case DataRequestTask.COMMAND_ID_SEND_VCODE_ON_RESET_PWD:
				VCode vcd = (VCode) asb.getInfomation();
				// The server decides the countdown length. The first tick fires one second after
				// this reply arrives.
				mTimeCount = vcd.getReSendSecond();
				mHandler.sendEmptyMessageDelayed(MSG_BUTTON_COUNTER, 1000);
				break;
			case DataRequestTask.COMMAND_ID_RESET_PWD:
				ToastUtil.showToast(ForgetPasswordActivity.this, asb.getResultMessage());
				this.finish();
				break;
			default:
				break;
			}
		}
	}

	public void sendVerifyCode() {
		String username = et_phone.getText().toString().trim();
		if (Util.isEmpty(username)) {
			ToastUtil.showToast(this,
					getString(R.string.toast_phone_number));
			return;
		}

		if (!ContactUtil.isValidPhoneNumber(username)) {
			ToastUtil.showToast(
					this,
					getString(R.string.toast_phone_number_not_valid));
			return;
		}
		NetworkManager.sendVcodeOnResetPassword(username, mContext);
	}

	/**
	 * 在按钮文字后追加倒计时秒数，已有的"(...)"部分会被替换
	 */
	private String getTimeText(String text, int time) {
		String ret = text;
		// Anything from the first "(" onward is replaced with the new count. For example, "Send"
		// with 29 gives "Send(29s)", and "Send(29s)" with 28 gives "Send(28s)". A "(" at index 0
		// counts as absent, so "(5s)" with 4 gives "(5s)(4s)". When time is 0 or below, the text
		// is returned unchanged.
		if (text != null && text.length() > 0 && time > 0) {
			int index = text.indexOf("(");
			if (index > 0) {
				ret = text.substring(0, index);
				ret += "(" + time + "s)";
			} else {
				ret += "(" + time + "s)";
			}
		}
		return ret;
	}

}
