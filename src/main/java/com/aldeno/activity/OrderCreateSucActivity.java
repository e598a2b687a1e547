/*
 * Confirms a created order. The launching Bundle's "origin" and serializable "orderInfo" are read
 * first, and then the views are filled from them. For instalment orders whose policy status is 0,
 * the repayment block is shown and the pay button is disabled. Otherwise the pay button forwards
 * the same Bundle to the payment-mode screen. The bill button passes that Bundle unchanged to
 * OrderDetailActivity, which reads the same two keys.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.utils.DateUtil;
import com.aldeno.utils.LogUtil;

/**生成订单成功Activity
 */
public class OrderCreateSucActivity extends BaseNetActivity implements View.OnClickListener {

    private Intent intent;
    private TextView orderNumberView;
    private Button goPayBtn;
    private Button lookBillBtn;
    private RelativeLayout backBtn;
    private String orderNo;
    private TextView instalmentInfo;
    private TextView instalmentDate;
    private LinearLayout llInstalmentInfo;
    private View lineView1;
    private View lineView2;
    /**
     * Kept so both buttons can forward the original extras unchanged.
     */
    private Bundle bundle;
    private NewInsalmentOrder orderInfo;
    //标记此次是从哪个界面进来的，0为全款支付，1为随意单，3为分期支付
    private int origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_success);
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads orderNo, orderInfo and origin.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        origin = bundle.getInt("origin");
        orderInfo = (NewInsalmentOrder) bundle.getSerializable("orderInfo");
        orderNo = orderInfo.getOrderNo();
        // Origin values other than 0, 1 and 3 leave this label empty; it is used only in the log
        // line.
        String validateOrigin = "";
        if(origin == 0){
            validateOrigin = "全款支付";
        }else if(origin == 1){
            validateOrigin = "随意单";
        }else if(origin == 3){
            validateOrigin = "分期支付";
        }
        LogUtil.e(validateOrigin+"订单详情："+orderInfo.toString());
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        goPayBtn = (Button) findViewById(R.id.bt_go_pay);
        lookBillBtn = (Button) findViewById(R.id.bt_look_bill);

        orderNumberView.setText(orderNo);
        LogUtil.e("美心安"+orderInfo.getPolicyStatus());
        //分期支付且保单状态为0时显示每期还款信息
        if(origin==3 && orderInfo.getPolicyStatus()==0){
            // Reached only for origin 3 with policy status 0, where the hidden repayment views are
            // revealed. In every other case they keep their layout visibility and the pay button
            // stays active.
            lineView1 = findViewById(R.id.view_line1);
            lineView2 = findViewById(R.id.view_line2);
            llInstalmentInfo = (LinearLayout) findViewById(R.id.ll_instalment_info);
            instalmentInfo = (TextView) findViewById(R.id.tv_instalment_info);
            instalmentDate = (TextView) findViewById(R.id.tv_repayment_date);
            lineView1.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            llInstalmentInfo.setVisibility(View.VISIBLE);
            // The repayment day is the third dash-separated part of the formatted pay time, so
            // that format must yield at least three parts.
            String[] dateArr = DateUtil.dateToStr(orderInfo.getEveryMonthPayTime()).split("-");
            // For example, a monthly amount of 100 over 12 periods reads "每期还款信息：￥100X12期".
            instalmentInfo.setText("每期还款信息："+"￥"+orderInfo.getMonthPeriod()+"X"+orderInfo.getPeriod()+"期");
            instalmentDate.setText("还款日期：每月"+dateArr[2]+"号");
            // The order counts as already paid here, so the pay button is relabelled and disabled.
            goPayBtn.setText("支付成功");
            goPayBtn.setEnabled(false);
        }

        goPayBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        lookBillBtn.setOnClickListener(this);
    }
    @Override
    public void requestData(Object data) {
        super.requestData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_left:
            finish();
            break;
        case R.id.bt_go_pay:
            intent = new Intent(OrderCreateSucActivity.this,OrderPayModeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // The success screen closes after opening the payment screen, while viewing the bill
            // leaves it open to return to.
            finish();
            break;
        case R.id.bt_look_bill:
            intent = new Intent(OrderCreateSucActivity.this,OrderDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
