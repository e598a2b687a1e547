/*
 * Shows a policy page in a WebView chosen by the "origin" extra: 1 loads the guide page, 2 loads
 * the contract page, and any other value, including the default 3, loads nothing.
 */
package com.aldeno.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aldeno.R;

/**
 * @ClassName: ProtocolActivity
 * @Description: 协议说明容器
 */
public class ProtocolActivity extends BaseNetActivity {
	
	private int origin;
    private WebView wv_protocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protocol);
		origin = getIntent().getIntExtra("origin", 3);
		initUI();
	}

	private void initUI() {
		wv_protocol = (WebView) findViewById(R.id.wv_protocol);
        if (origin == 1) {
            wv_protocol.loadUrl("http://m.app.example/policy/mxa/guide");
        } else if (origin == 2) {
            wv_protocol.loadUrl("http://m.app.example/policy/mxa/contract");
        }
        WebSettings webSettings = wv_protocol.getSettings();
        // Wide viewport plus overview mode fits the page width to the screen; JavaScript is on,
        // and cross-origin access from file URLs is off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
	}

}
