/*
 * Shows a title-less screen with a WebView that loads a remote page with JavaScript enabled,
 * labels the page "Beauty", and closes when the title's left area is tapped.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;

public class WithYouActivity extends Activity {

	private RelativeLayout rl_title_left;

	private TextView txt_title;
	private WebView wv_withyou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the window feature cannot be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withyou);
		initUI();
	}

	private void initUI() {
		wv_withyou = (WebView) findViewById(R.id.wv_withyou);
		wv_withyou.loadUrl("http://m.app-site.example/xmei/withyou/");
		// JavaScript is enabled only for this WebView in these screens; the user-agreement page
		// keeps the default.
		wv_withyou.getSettings().setJavaScriptEnabled(true);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Beauty");
		// 顶部返回
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WithYouActivity.this.finish();
			}
		});
		
	}
}
