/*
 * Loads and shows the logged-in user's instalment summary. onCreate sets the layout and asks
 * NetworkManager for the data, passing this activity as the callback. The reply arrives in
 * requestData. An AccessStatus reply has its auth status and two quota figures copied into fields,
 * and then mHandler runs initUI to look up the views and bind them. Error replies are toasted, and
 * a TokenException leaves for InterceptActivity. Click listeners are attached only inside initUI,
 * so taps can reach onClick only after the first successful reply.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Instalment;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

public class MyInstalmentMainActivity extends BaseNetActivity implements
		View.OnClickListener {

	/**
	 * Read once when the activity object is built, so a later reassignment of
	 * BaseApplication.loginUser is not seen by this screen.
	 */
	User user = BaseApplication.loginUser;
	private TextView tv_remaining_undrawn_value1, tv_remaining_undrawn_value2,
			tv_remaining_undrawn_mianqian, tv_total_amount;
	Instalment instalment;
	/**
	 * These stay 0 until the first AccessStatus reply arrives. initUI and onClick only run after
	 * that, so they always see the fetched values.
	 */
	private int authStatus, quotaAll, quotaLeft;
	private RelativeLayout rl_repayment_history, rl_remaining_undrawn,
			rl_total_amount, rl_unplay_recently, rl_repayment_history2,
			rl_title_left;

	/**
	 * Built during construction on the main thread, so it is bound to the main Looper and initUI
	 * runs there however requestData was reached.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// msg.what is ignored, so any message causes a full rebind. Views are found again and
			// listeners re-attached on each call.
			initUI();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instalment_free);
		getInstaimentInfo();
	}

	private void getInstaimentInfo() {
		NetworkManager.getMyInstalmentMain(user, this);
	}

	private void initUI() {
		rl_total_amount = (RelativeLayout) findViewById(R.id.rl_total_amount);
		rl_unplay_recently = (RelativeLayout) findViewById(R.id.rl_unplay_recently);
		rl_unplay_recently.setOnClickListener(this);

		rl_repayment_history2 = (RelativeLayout) findViewById(R.id.rl_repayment_history2);
		rl_repayment_history = (RelativeLayout) findViewById(R.id.rl_repayment_history);
		rl_repayment_history2.setOnClickListener(this);
		rl_repayment_history.setOnClickListener(this);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		rl_remaining_undrawn = (RelativeLayout) findViewById(R.id.rl_remaining_undrawn);

		tv_remaining_undrawn_value1 = (TextView) findViewById(R.id.tv_remaining_undrawn_value1);
		tv_remaining_undrawn_value2 = (TextView) findViewById(R.id.tv_remaining_undrawn_value2);
		tv_remaining_undrawn_mianqian = (TextView) findViewById(R.id.tv_remaining_undrawn_mianqian);

		tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);

		LogUtil.e("quotaLeft" + quotaLeft + "quotaAll" + quotaAll);
		// status 4: authorised, quota is shown
		if (authStatus != 4) {
			rl_total_amount.setVisibility(View.GONE);
			tv_remaining_undrawn_value2.setVisibility(View.GONE);
			tv_remaining_undrawn_value1.setVisibility(View.GONE);

			tv_remaining_undrawn_mianqian.setVisibility(View.VISIBLE);
			rl_remaining_undrawn.setVisibility(View.INVISIBLE);
		} else if (authStatus == 4) {
			// Concatenating with "" turns the int into text, so a quotaLeft of 1500 is shown as
			// "1500".
			tv_remaining_undrawn_value1.setText(quotaLeft + "");
			tv_total_amount.setText(quotaAll + "");
		}
	}

	@Override
	public void requestData(Object data) {
		super.requestData(data);
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			Toast.makeText(
					MyInstalmentMainActivity.this,
					errorBean.error + ": " + errorBean.msg,
					Toast.LENGTH_SHORT).show();
		} else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			ToastUtil.showToast(mContext, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			// Both the shared MainActivity instance and this screen are closed, so neither remains
			// behind InterceptActivity.
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			// The cast assumes that an AccessStatus reply to this request carries an Instalment as
			// its payload.
			instalment = (Instalment) accessStatus.getInfomation();
			authStatus = instalment.getAuthStatus();
			quotaAll = instalment.getQuotaAll();
			quotaLeft = instalment.getQuotaLeft();
			// The UI work is posted to mHandler rather than calling initUI directly, so views are
			// touched only on the handler's thread.
			mHandler.sendEmptyMessage(0);
			LogUtil.e("quotaLeft" + quotaLeft + "quotaAll" + quotaAll);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.rl_unplay_recently:
			Intent intent = new Intent(MyInstalmentMainActivity.this,
					PeriodBillActivity.class);
			// PeriodBillActivity receives the fetched auth status under the key "authStatus".
			intent.putExtra("authStatus", authStatus);
			startActivity(intent);
			break;
		case R.id.rl_repayment_history:
			startActivity(new Intent(this, PlaymentHistoryActivity.class));
			break;
		case R.id.rl_repayment_history2:
			startActivity(new Intent(this, UnpayRecentlyActivity.class));
			break;
		}

	}
}
