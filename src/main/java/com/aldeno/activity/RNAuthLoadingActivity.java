/*
 * Shows a fixed real-name verification layout under the title 实名认证; it reads no extras and makes
 * no requests, and its only action is the back button.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;

public class RNAuthLoadingActivity extends Activity {

	private TextView txt_title;
	private RelativeLayout rl_title_left;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_loading);
		initUI();

	}

	private void initUI() {
		txt_title = (TextView) findViewById(R.id.txt_title);// 头部的文字
		txt_title.setText("实名认证");
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);// 退出
		// Back only finishes this screen, returning to whatever started it.
		rl_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
