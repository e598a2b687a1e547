/*
 * Reports a failed order. An optional "reason" string from the Intent replaces the text of the
 * reason view. One button closes the screen; the other closes it and then returns to MainActivity.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;

/**
 * 订单生成失败界面
 *
 */

public class OrderCreateFailActivity extends BaseNetActivity implements View.OnClickListener {

    private TextView failReasonView;
    private Button cancelBtn;
    private RelativeLayout backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_lose);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        String reason = getIntent().getStringExtra("reason");
        // With no "reason" extra, the reason view keeps the text the layout gives it.
        if(reason != null){
            failReasonView.setText(reason);
        }
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
        cancelBtn = (Button) findViewById(R.id.bt_pay_native);
        failReasonView = (TextView) findViewById(R.id.tv_fail_reason);
        backBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_left:
            finish();
            break;
        // The cancel button finishes this screen before starting MainActivity, so the failure
        // screen does not stay on the back stack.
        case R.id.bt_pay_native:
            //取消订单
            finish();
            startActivity(new Intent(OrderCreateFailActivity.this,MainActivity.class));
            break;
        default:
            break;
        }
    }

}
