/*
 * Collects a phone number for the order passed under "order_no" and submits it together with the
 * logged-in user. The button reads the text field at click time and calls
 * NetworkManager.sendMxaApply. The reply comes back in requestData. Success shows a toast and
 * closes the screen, an error reply shows a toast, and a token failure sends the user to
 * InterceptActivity.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.exception.TokenException;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

public class MxaPostPhoneActivity extends BaseNetActivity {
	private EditText et_mxa_photo;
	private Button bt_post_phone;
	private String phone;
	private RelativeLayout rl_title_left;
	private String order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order number is null if the extra is missing, and it is sent unchanged with the
		// phone number.
		order = getIntent().getStringExtra("order_no");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mxa_phone);
		initUI();
	}

	private void initUI() {
		et_mxa_photo = (EditText) findViewById(R.id.et_mxa_photo);
		phone = et_mxa_photo.getText().toString();
		bt_post_phone = (Button) findViewById(R.id.bt_post_phone);
		bt_post_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交时读取用户输入的号码
				phone = et_mxa_photo.getText().toString();
				// When nobody is logged in, nothing is sent and the login screen opens. The screen
				// closes only when requestData receives the reply.
				if (BaseApplication.loginUser != null) {
					NetworkManager.sendMxaApply(BaseApplication.loginUser,
							order, phone, mContext);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void requestData(Object data) {
		super.requestData(data);
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean.msg);
		} else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			// 登录异常，跳转到起始页重新登录
			ToastUtil.showToast(mContext, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			// MainActivity is closed through its static instance along with this screen, so that
			// the login flow is not left with the main screen open behind it.
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			ToastUtil.showToast(mContext, "电话号码提交成功！");
			// Only success closes the screen. An error reply leaves it open, so the number can be
			// corrected and sent again.
			finish();
		}
	}

}
