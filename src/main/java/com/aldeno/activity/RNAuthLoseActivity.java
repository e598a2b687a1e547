/*
 * Shows a real-name verification screen with two actions: a back button that closes it, and a
 * restart button that begins the flow again at RNAuthStartActivity.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;

public class RNAuthLoseActivity extends Activity implements View.OnClickListener {

	private TextView txt_title;
	private Button bt_restart;
	private RelativeLayout rl_title_left;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_fail);
		initUI();

	}

	private void initUI() {
		txt_title = (TextView) findViewById(R.id.txt_title);// 头部的文字
		txt_title.setText("实名认证");
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);// 退出
		rl_title_left.setOnClickListener(this);
		bt_restart = (Button) findViewById(R.id.bt_restart);
		bt_restart.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.bt_restart:
			// 重新开始认证
			 Intent intent = new Intent(RNAuthLoseActivity.this,
			 RNAuthStartActivity.class);
			 // The new intent carries only origin 4, the value RNAuthStartActivity logs as the
			 // 我的实名认证 entry, so extras from earlier in the flow are not passed on. This screen is
			 // then finished, so going back does not return to it.
			 intent.putExtra("origin", 4);
			 startActivity(intent);
			finish();
			 break;
		}
	}
}
