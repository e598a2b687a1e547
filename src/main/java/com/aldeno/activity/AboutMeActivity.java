/*
 * Shows the about screen: a fixed title and the app's version name, which is read from
 * BaseApplication once in onCreate. Tapping the title bar's left area finishes the activity.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;

/**
 * 关于页面
 * @ClassName AboutMeActivity
 */
public class AboutMeActivity extends Activity {
	private TextView txt_title, txt_version;
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfq_about);
		// The version name is read before the views are bound; if it is null, the label ends with
		// the text null.
		versionName = BaseApplication.getInstance().getVersionName();
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("关于小美");
		txt_version = (TextView) findViewById(R.id.tv_version);
		// Shows "当前版本：aldeno " plus the version name, e.g. "当前版本：aldeno 1.0" for version 1.0.
		txt_version.setText("当前版本：aldeno " + versionName);// 设置版本
		// 返回
		findViewById(R.id.rl_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finishing returns to whichever screen started this one, and no result is
						// set.
						AboutMeActivity.this.finish();
					}
				});

	}

}
