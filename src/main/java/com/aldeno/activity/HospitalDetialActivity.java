/*
 * Shows one hospital's web page in a WebView, taking the title and address from the intent extras
 * "hospital_name" and "hospitalURL". onCreate binds the views and starts loading only when
 * BaseApplication.isNetworkAvailable is set; otherwise it shows the error image at once. The
 * WebViewClient switches between three states (spinner, page, error image), and isLoadError is the
 * state its callbacks share. A tap on the error image calls initData again, so initData must reset
 * the error and spinner views itself before each load.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.ui.widget.ProgressWheel;
import com.aldeno.utils.ToastUtil;

/**
 * 合作医院webview加载
 *
 */
public class HospitalDetialActivity extends Activity implements View.OnClickListener{

	private TextView txt_title;//标题
	private RelativeLayout rl_title_left;//返回按钮
	private WebView wv_join_hospital;//webview
	private String hospitalURL;//加载的地址
    private Context context;//上下文
    private String  hosName;// 医院名称
    /** 进度条 */
    private ProgressWheel pw_spinner;
    private ImageView iv_error;//失败图片
    /**
     * Set by onReceivedError and cleared by each onPageStarted, so onPageFinished can tell whether
     * the page may be shown.
     */
    private boolean isLoadError;//加载失败
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hospital_join);
        context = this;
        initUI();
        // Offline, no extras are read and no load starts; the error image stays as the retry
        // target.
        if (BaseApplication.isNetworkAvailable) {
            initData();
        } else {
            pw_spinner.setVisibility(View.GONE);//隐藏进度条
            iv_error.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
    	//接收参数
        Intent intent = getIntent();
        hosName = intent.getStringExtra("hospital_name");
        hospitalURL = intent.getStringExtra("hospitalURL");
        //加载进度条
        iv_error.setVisibility(View.GONE);//影藏失败图标
        pw_spinner.setVisibility(View.VISIBLE);//显示进度条
        pw_spinner.startSpinning();//显示进度
        txt_title.setText(hosName);
        wv_join_hospital.loadUrl(hospitalURL);
        //设置WebViewClient
        wv_join_hospital.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // Cleared for every new page so that an earlier failure does not keep a later
                // successful load hidden.
                isLoadError = false;
                pw_spinner.startSpinning();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pw_spinner.stopSpinning();
                pw_spinner.setVisibility(View.GONE);
                // The finish also follows a failed load; the error image then stays in place.
                if (!isLoadError) {
                    wv_join_hospital.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Recorded before onPageFinished runs for the same load, which makes that callback
                // leave the WebView hidden.
                isLoadError = true;
                wv_join_hospital.setVisibility(View.GONE);//隐藏网页
                pw_spinner.stopSpinning();//隐藏进度
                pw_spinner.setVisibility(View.GONE);
                iv_error.setVisibility(View.VISIBLE);//显示失败图片
            }

        });
        //设置WebSettings
        WebSettings webSettings = wv_join_hospital.getSettings();
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);//支持javascript
        // JavaScript is enabled above, so pages loaded from file URLs are kept from reading other
        // files or cross-origin content.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        pw_spinner = (ProgressWheel) findViewById(R.id.pw_spinner);
        wv_join_hospital = (WebView) findViewById(R.id.wv_join_hospital);
        iv_error = (ImageView) findViewById(R.id.iv_error);
        
        rl_title_left.setOnClickListener(this);
        // The error image doubles as a retry button; onClick handles it.
        iv_error.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left://返回
                finish();
                break;
            case R.id.iv_error:
                if (BaseApplication.isNetworkAvailable) {
                    // A retry reads the extras again, installs a new WebViewClient and reloads
                    // hospitalURL from the start.
                    initData();
                } else {
                    ToastUtil.showToast(context, "请联网后刷新哦^_^");
                }
                break;
            default:
                break;
        }
    }
}
