/*
 * Shows the entry screen of the real-name flow and, when the user starts, hands its launching
 * extras on to JobChoiceActivity. initData reads the extras only to log where the user came from,
 * and the same bundle is forwarded untouched.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.utils.LogUtil;

public class RNAuthStartActivity extends BaseNetActivity implements View.OnClickListener{
    private TextView titleView;
    private RelativeLayout titleLayout;
    private RelativeLayout backBtn;
    private Button startAuth;
    private Bundle bundle;
    private int origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authentication_start);
        initView();
        initData();
    }

    private void initData() {
        Intent intent=getIntent();
        bundle = intent.getExtras();
        // With no origin key, getInt returns 0, so the log shows the 全款支付 label; the screen still
        // needs the extras bundle itself to be present.
        origin = bundle.getInt("origin");
        String validateOrigin="";
        if(origin==0){
            validateOrigin="全款支付";
        }else if(origin==1){
            validateOrigin="随意单";
        }else if(origin==4){
        	validateOrigin="我的实名认证";
        }
        LogUtil.e("==>实名认证开始，跳转来源："+validateOrigin);
    }

    private void initView() {
        titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
        backBtn=(RelativeLayout) titleLayout.findViewById(R.id.rl_title_left);
        titleView=(TextView) titleLayout.findViewById(R.id.txt_title);
        titleView.setText("实名认证");
        startAuth=(Button) findViewById(R.id.bt_begin);
        backBtn.setOnClickListener(this);
        startAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_left:
            finish();
            break;
        case R.id.bt_begin:
            Intent intent=new Intent(RNAuthStartActivity.this,JobChoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing here means that going back from the next screen skips this intro page.
            finish();
            break;
        }
    }
}
