/*
 * Shows one order's details from the serializable "orderInfo" in the launching Bundle. initView
 * finds every view first, and then initData copies the order's values into fields and writes them
 * into those views. checkOrderStatus both names the status and, for unpaid orders, shows the pay
 * link and hides the phone row, so its call inside initData also shapes the layout. Clicks are
 * routed by view id to closing, the insurance detail screen, copying the order number, the dialer
 * or the payment-mode screen, which gets the same Bundle.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.utils.DateUtil;
import com.aldeno.utils.ToastUtil;

import java.math.BigDecimal;

/**
 * 订单详情activity
 *
 */

public class OrderDetailActivity extends BaseNetActivity implements View.OnClickListener {
    /** 商品图片 */
    private ImageView productImgView;
    /** 产品名称 */
    private TextView productNameView;
    /** 订单状态*/
    private TextView orderStatusView;
    /** 产品金额*/
    private TextView orderMoneyView;
    /** 已支付金额*/
    private TextView orderNeedPay;
    /** 支付方式 */
    private TextView payModeView;
    /** 下单时间 */
    private TextView payTime;
    /** 领取医院 */
    private TextView hospitalNameView;
    /** 有效期 */
    private TextView periodView;
    /** 分期*/
    private TextView instalmentView;
    /** 验证码 */
    private TextView verifyCodeView;
    /** 订单号 */
    private TextView orderIdView;

    private RelativeLayout backBtn;
    private TextView titleView;
    private RelativeLayout titleViewLayout;
    private int orderPaied;
    private int hospitalPay;
    private Button copyOrderIdBtn;
    private TextView goPay;
    private BigDecimal orderMoney;
    private NewInsalmentOrder orderInfo;
    private String productName;
    private String hospitalName;
    /**收款方式 0为全款支付，2为分期支付*/
    private int payType;
    /**订单状态 0待支付 1有效订单 2 订单完成 3订单取消 4变更申请中 5变更完成 6退款待确认 7待退款 8退款完成*/
    private int status;
    /**期限*/
    private int period;
    /**美信安状态0:未购买  1：已申请*/
    private int policyStatus;
    private RelativeLayout rl_phone;
    private TextView callView;
    /**
     * Kept so the pay link can forward the original extras, including "origin" and "orderInfo", to
     * the payment screen.
     */
    private Bundle bundle;
    //标记此次是从哪个界面进来的，0为全款支付，1为随意单，3为分期支付
    private int origin;
    //验证码
    private String securityCode;
    /**订单No*/
    private String orderNo;
    private ImageView iv_mxa_is;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        initView();
        // initView must run first, because initData writes into the views it finds.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        origin = bundle.getInt("origin");
        orderInfo = (NewInsalmentOrder) bundle.getSerializable("orderInfo");
        productName = orderInfo.getProductName();
        payType = orderInfo.getPayType();
        hospitalName = orderInfo.getHospitalName();
        status = orderInfo.getStatus();
        // The price keeps its fraction, like the amount due below, so 199.9 shows as "￥199.9".
        orderMoney = orderInfo.getPrice();
        // intValue drops any fraction, so an amount of 199.9 is kept here as 199, while the text
        // below shows the full value.
        orderPaied = orderInfo.getNeedPay().intValue();
        hospitalPay = orderInfo.getHospitalPay().intValue();
        period = orderInfo.getPeriod();
        policyStatus = orderInfo.getPolicyStatus();
        securityCode = orderInfo.getSecurityCode();
        orderNo = orderInfo.getOrderNo();
        titleView.setText("我的订单");
        //加载商品图片
        Glide.with(mContext).load(orderInfo.getProductImg()).placeholder(R.drawable.product)
        .crossFade().error(R.drawable.product).into(productImgView);
        //显示商品名称
        productNameView.setText(productName);
        // Any payType other than 0 is labelled as instalment payment, not only 2.
        payModeView.setText(payType==0? "全款支付" : "分期付款");
        hospitalNameView.setText(hospitalName);
        // checkOrderStatus is called for both its text and its layout changes. A status outside 0
        // to 8 returns null, which the concatenation prints as "null".
        orderStatusView.setText("状态："+checkOrderStatus(status));
        orderMoneyView.setText("订单总价：￥"+orderMoney);
        orderNeedPay.setText("￥" + orderInfo.getNeedPay().toString());
        payTime.setText("下单时间" + DateUtil.dateToStr(orderInfo.getOrderTime()));
        // The validity text is fixed at one month whatever the order holds.
        periodView.setText("有效期："+"一个月");
        verifyCodeView.setText(securityCode);
        orderIdView.setText("订单号："+orderNo);
        // Unpaid (0) and cancelled (3) orders hide the insurance icon, and a valid order (1) makes
        // it clickable with its icon. Other statuses leave it as the layout defines it, still
        // carrying the click listener set in initView.
        if(status==0||status==3){
            iv_mxa_is.setVisibility(View.INVISIBLE);
            iv_mxa_is.setClickable(false);
        }
        else if(status==1){
            iv_mxa_is.setClickable(true);
            iv_mxa_is.setBackgroundResource(R.drawable.order_detial_mxa);
        }
        // The instalment line appears only for payType 2 and gets text only when a monthly amount
        // exists. For example, 100 over 12 periods shows "100元X12期".
        if(payType==2){
            instalmentView.setVisibility(View.VISIBLE);
            if(orderInfo.getMonthPeriod() != null){
                instalmentView.setText(orderInfo.getMonthPeriod().toString()+ "元" +"X" + orderInfo.getPeriod()+"期");
            }
        }
    }

    private String checkOrderStatus(int status) {
        String orderStatus = null;
        switch (status) {
        case 0:
            orderStatus = "待支付";
            // Only the unpaid case changes visibility, by revealing the pay link and hiding the
            // phone row; every other case leaves both as the layout sets them.
            goPay.setVisibility(View.VISIBLE);
            rl_phone.setVisibility(View.INVISIBLE);
            break;
        case 1:
            orderStatus = "支付成功";
            break;
        case 2:
            orderStatus = "订单完成";
            break;
        case 3:
            orderStatus = "订单取消";
            break;
        case 4:
            orderStatus = "变更申请中";
            break;
        case 5:
            orderStatus = "变更完成";
            break;
        case 6:
            orderStatus = "退款待确认";
            break;
        case 7:
            orderStatus = "待退款";
            break;
        case 8:
            orderStatus = "退款完成";
            break;
        default:
            break;
        }
        return orderStatus;
    }

    private void initView() {
        titleViewLayout = (RelativeLayout) findViewById(R.id.title);
        backBtn = (RelativeLayout) titleViewLayout.findViewById(R.id.rl_title_left);
        titleView = (TextView) titleViewLayout.findViewById(R.id.txt_title);
        productImgView = (ImageView) findViewById(R.id.iv_pro_pic);
        productNameView = (TextView) findViewById(R.id.tv_pro_name);
        payModeView = (TextView) findViewById(R.id.tv_pay_mode);
        hospitalNameView = (TextView) findViewById(R.id.tv_hospital_name);
        orderStatusView = (TextView) findViewById(R.id.tv_order_status);
        orderMoneyView = (TextView) findViewById(R.id.tv_pro_zongjia);
        orderNeedPay = (TextView) findViewById(R.id.tv_needpay);
        payTime = (TextView) findViewById(R.id.tv_pay_time);
        periodView = (TextView) findViewById(R.id.tv_youxiaoqi);
        instalmentView = (TextView) findViewById(R.id.tv_instalment);
        verifyCodeView = (TextView) findViewById(R.id.tv_yanzhengma);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        copyOrderIdBtn = (Button) findViewById(R.id.bt_copy_order_id);
        goPay = (TextView) findViewById(R.id.tv_go_pay);
        callView = (TextView) findViewById(R.id.tv_telphone);
        iv_mxa_is = (ImageView) findViewById(R.id.iv_mxa_is);
        // The listener is attached for every order; initData later decides whether the icon is
        // visible and clickable.
        iv_mxa_is.setOnClickListener(this);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        backBtn.setOnClickListener(this);
        copyOrderIdBtn.setOnClickListener(this);
        callView.setOnClickListener(this);
        goPay.setOnClickListener(this);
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
        case R.id.iv_mxa_is:
             // Only the order number is passed to the insurance detail screen, under "order_no".
             Intent mxaIntent = new Intent(OrderDetailActivity.this, MxaDetialActivity.class);
             mxaIntent.putExtra("order_no", orderNo);
             startActivity(mxaIntent);
            break;
        case R.id.bt_copy_order_id:
            //复制订单号到剪贴板
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The bare order number is copied, without the "订单号：" label shown beside it.
            if(TextUtils.isEmpty(orderNo)){
                ToastUtil.showToast(OrderDetailActivity.this, "订单号获取失败");
                break;
            }
            // Reached only with a non-empty order number, which replaces the current clipboard
            // text.
            manager.setText(orderNo);
            ToastUtil.showToast(OrderDetailActivity.this, "订单号复制成功");
            break;
        case R.id.tv_telphone:
            //打电话
            String phoneNumber = callView.getText().toString();
            // The number dialled is whatever text the phone view shows, which comes from the
            // layout since this screen never sets it. ACTION_DIAL only opens the dialer with that
            // number filled in, so the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        case R.id.tv_go_pay:
            //跳转到支付选择界面，然后进入支付界面
            Intent payIntent = new Intent(OrderDetailActivity.this,OrderPayModeActivity.class);
            payIntent.putExtras(bundle);
            startActivity(payIntent);
            // The detail screen closes after handing its Bundle to the payment-mode screen, just
            // as the pay button of OrderCreateSucActivity does.
            finish();
            break;
        default:
            break;
        }
    }
}
