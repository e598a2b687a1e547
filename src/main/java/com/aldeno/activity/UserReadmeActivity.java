/*
 * Shows the user agreement: it sets the title, loads a remote protocol page into a WebView, and
 * closes when the title's left area is tapped. The lifecycle overrides only log under TAG before
 * or after calling through.
 */
package com.aldeno.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.net.DataRequestTask;

/**
 * 用户协议说明页
 */
public class UserReadmeActivity extends BaseNetActivity implements DataRequestTask.CallBack, View.OnClickListener{

	private static final String TAG = "UserReadmeActivity";
	private TextView tv_title;
	private RelativeLayout rl_title_left;
	private Context mContext;
	
	WebView wv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_readme);
		
		mContext = this;
		initView();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(R.string.title_activity_user_register_readme));
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		
		wv_content = (WebView)findViewById(R.id.wv_content);
		// The page loads with the WebView's default settings, so JavaScript stays off here, unlike
		// in WithYouActivity.
		wv_content.loadUrl("http://m.app-site.example/protocol.html");
		
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				// Only the title's left area is handled; clicks on other views do nothing.
				case R.id.rl_title_left:	this.finish();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG,"onResume...");
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG,"onPause...");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG,"onDestroy...");
		super.onDestroy();
	}
	
	
	
	
}
