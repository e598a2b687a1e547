/*
 * Shows the instalment-approved screen from the instalment_pass layout and builds on
 * BaseNetActivity. initUI binds only the title bar's left area, and a tap there closes the screen.
 */
package com.aldeno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;

public class InstalmentSuccessActivity extends BaseNetActivity {
    private RelativeLayout rl_title_left;
    private TextView tv_name;//支付姓名
    private TextView tv_identity;//支付身份
    private TextView tv_instalment_money;//分期总金额
    private TextView tv_pass_time;//通过时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalment_pass);
        initUI();
    }

    /**
     * Only the back area is looked up here; the name, identity, amount and time views are not
     * bound.
     */
    private void initUI() {

        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
