/*
 * Shows a web page with JavaScript enabled under a fixed title bar whose left button closes the
 * screen. The address comes from the "url" String extra of the launching Intent.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldeno.R;

/**
 * 线下活动详情: shows the page of the String extra "url".
 */
public class OfflineDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_detail);
		((TextView) findViewById(R.id.txt_title)).setText("活动详情");
		findViewById(R.id.rl_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv_offline_detail = (WebView) findViewById(R.id.wv_offline_detail);
		wv_offline_detail.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		wv_offline_detail.setWebViewClient(new WebViewClient());
		// The caller must put the "url" extra in the Intent. getStringExtra returns null when it
		// is absent.
		wv_offline_detail.loadUrl(getIntent().getStringExtra("url"));
	}
}
