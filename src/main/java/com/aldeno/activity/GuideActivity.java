package com.aldeno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.aldeno.R;
import com.aldeno.db.SharedPreferenceHelper;

/**
 * 首次启动的引导页: a tap goes on the way SplashActivity does, to the main screen when auto-login
 * is set, otherwise to the intercept screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
	}

	/** android:onClick of the guide screen. */
	public void goNext(View view) {
		Intent intent;
		if (SharedPreferenceHelper.getAutoLoginStatus()) {
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = new Intent(this, InterceptActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
