/*
 * Shows the instalment application screen. When the apply button is pressed, it opens the next
 * screen, chosen by the authStatus extra it was started with, and then finishes itself. onCreate
 * binds the views before reading the extras. The same extras Bundle is kept so the click handler
 * can add an origin value and pass it on.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aldeno.R;

/***
 * 添加分期申请的类
 * @ClassName ApplyInstalmentActivity
 */
public class ApplyInstalmentActivity extends BaseNetActivity implements
		View.OnClickListener {
	private RelativeLayout backBtn;
	private Button createInstalmentBtn;
	private int authStatus;

	private Context mContext;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instalment_applyfor);
		mContext = this;

		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Bundle.getInt returns 0 for a missing key, so a launch without authStatus is handled as
		// the unauthorised case and starts authentication.
		authStatus = bundle.getInt("authStatus");
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		createInstalmentBtn = (Button) findViewById(R.id.bt_apply);
		backBtn.setOnClickListener(this);
		createInstalmentBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.bt_apply: // 申请分期
			Intent intent = null;
			// -1 and 0 start authentication with origin 4; 1 and 2 both go to job choice with origin 3;
			// -3 and -2 go where MineFragment sends them. The incoming bundle is forwarded, so
			// authStatus travels on with origin.
			switch (authStatus) {
			case -3:
				intent = new Intent(mContext, InstalmentFailActivity.class);
				break;
			case -2:
				intent = new Intent(mContext, RNAuthLoseActivity.class);
				break;
			case -1:
			case 0: // 未授权
				// 进入认证流程
				intent = new Intent(mContext, RNAuthStartActivity.class);
				bundle.putInt("origin", 4);
				intent.putExtras(bundle);
				break;
			case 2: // 已授权
			case 1:
				// 申请分期
				intent = 	new Intent(mContext,JobChoiceActivity.class);
				bundle.putInt("origin", 3);
				intent.putExtras(bundle);
				break;
			}
			startActivity(intent);
			// Finishing right after starting the next screen keeps this one off the back stack.
			finish();
			break;
		}
	}

}
