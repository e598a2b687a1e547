/*
 * Shows the logged-in user's account balance and sends taps on its rows to the recharge and
 * history screens. On each resume it does one of two things. If the static isRecharged flag is
 * set, it asks NetworkManager to reload the profile. Otherwise it writes the cached balance from
 * BaseApplication.loginUser straight into tv_balance. Network replies come back through
 * requestData, which either swaps in the refreshed user and redraws the balance, or handles an
 * error or an invalid token.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

public class MyAccountActivity extends BaseNetActivity implements View.OnClickListener{

	private RelativeLayout rl_title_left;
	private ImageButton btn_back;
	private RelativeLayout rl_account;
	private RelativeLayout rl_recharge;
	private RelativeLayout rl_refund;
	private RelativeLayout rl_apply;
	private RelativeLayout rl_cash;
	private TextView tv_balance;
	private TextView tv_recharge_click;
	private Context mContext;
	/**
	 * Static, so another screen can set it before this one resumes; onResume reads it to choose
	 * between a network refresh and the cached balance.
	 */
	public static boolean isRecharged = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaccount);
		initUI();
		// mContext is set after initUI but before onResume, which is the first place it is used,
		// so the click handlers and the profile request see a non-null context.
		mContext = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("isRecharged:"+isRecharged);
		if(isRecharged){
			LogUtil.e("刷新数据...");
			// The balance is not drawn on this branch; it appears only once requestData receives
			// the profile reply.
			NetworkManager.getProfileInfo(
					BaseApplication.loginUser.getId(), mContext);
		}else{
			LogUtil.e("无刷新...");
			tv_balance.setText(String.valueOf(BaseApplication.loginUser.getBalance()));
		}
		
	}
	@Override
	public void requestData(Object obj) {
		super.requestData(obj);
		// Every reply, whether success or failure, closes the loading dialog before its type is
		// examined.
		dismissLoadingDialog();
		if(obj instanceof ErrorBean) {
			ErrorBean err = (ErrorBean)obj;
			ToastUtil.showToast(this, err.error + ": " + err.msg);
		}else if(obj instanceof TokenException){
			TokenException err = (TokenException)obj;
			ToastUtil.showToast(mContext, err.msg);
			// An invalid token sends the user to InterceptActivity and closes both this screen and
			// the MainActivity held in its static field, which must be set for this call to work.
			startActivity(new Intent(mContext,InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		}else if(obj instanceof AccessStatus){
			AccessStatus status = (AccessStatus)obj;
			switch (status.getType()) {
			// Type 4 carries the refreshed profile. When present, it replaces the application's
			// login user before the balance is redrawn from it.
			case DataRequestTask.COMMAND_ID_GET_PROFILE_INFO:
				User user = (User)status.getInfomation();
				if(user!=null){
					LogUtil.e("充值后刷新用户信息......");
					BaseApplication.getInstance().setLoginUser(user);
					tv_balance.setText(String.valueOf(BaseApplication.loginUser.getBalance()));
				}
				break;

			default:
				break;
			}
		}
	}

	private void initUI() {
		View title = findViewById(R.id.title);
		TextView txt_title = (TextView)title.findViewById(R.id.txt_title);
		txt_title.setText("我的账户");
		txt_title.setTextColor(Color.BLACK);
		TextView tv_back = (TextView)title.findViewById(R.id.tv_back);
		tv_back.setTextColor(Color.BLACK);
		RelativeLayout rl_title = (RelativeLayout)title.findViewById(R.id.title);
		rl_title.setBackgroundColor(Color.WHITE);

		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setImageResource(R.drawable.icon_return);
		tv_balance = (TextView)findViewById(R.id.tv_balance);
		tv_recharge_click = (TextView)findViewById(R.id.tv_recharge_click);
		tv_recharge_click.setOnClickListener(this);
		rl_title_left = (RelativeLayout)findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		rl_account = (RelativeLayout)findViewById(R.id.rl_account);
		rl_account.setOnClickListener(this);
		rl_recharge = (RelativeLayout)findViewById(R.id.rl_recharge);
		rl_recharge.setOnClickListener(this);
		rl_refund = (RelativeLayout)findViewById(R.id.rl_refund);
		rl_refund.setOnClickListener(this);
		rl_apply = (RelativeLayout)findViewById(R.id.rl_apply);
		rl_apply.setOnClickListener(this);
		rl_cash = (RelativeLayout)findViewById(R.id.rl_cash);
		rl_cash.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.tv_recharge_click:
			startActivity(new Intent(mContext,RechargeActivity.class));
			break;
		case R.id.rl_recharge:
			startActivity(new Intent(mContext,RechargeHistoryActivity.class));
			break;
		case R.id.rl_refund:
			startActivity(new Intent(mContext, RefundHistoryActivity.class));
			break;
		// Rows given this listener in initUI that have no case here, such as rl_account, rl_apply
		// and rl_cash, reach this branch and do nothing.
		default:
			break;
		}
	}
}
