/*
 * Lets the user choose one of three payment channels for an order passed in through the intent
 * extras, then starts that payment. The pay button sends a pay request with the chosen type string
 * through NetworkManager, and the reply comes back in requestData. There it branches on the
 * AccessStatus type: balance payment finishes at once, WeChat is launched through IWXAPI, and
 * UnionPay goes through BCPay with bcCallback. A successful payment on any path calls
 * getOrderDetailByOrderNo, whose reply opens OrderDetailActivity. uid, orderNo and amount are set
 * once in initData and shared by every request, while payType and lastSelected track the current
 * choice.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements PaySuccessListener so that WXPayEntryActivity can call paySuccess once reqWXPay has
 * registered this activity.
 */
public class OrderPayModeActivity extends BaseNetActivity implements View.OnClickListener, WXPayEntryActivity.PaySuccessListener {
    private RelativeLayout backBtn;
    private RelativeLayout wxBtn;
    private RelativeLayout ylBtn;
    private RelativeLayout balanceBtn;
    /**
     * lastSelected points at whichever tick image is currently shown as selected, so each
     * selection click can reset it to the "no" drawable before marking the new one. It starts at
     * wxSelected to match the default payType.
     */
    private ImageView wxSelected, ylSelected, yeSelected, lastSelected;
    private TextView payMoneyView, balanceMoney;
    private TextView payBtn;
    /**
     * Defaults to the WeChat value, which matches the initial tick on wxSelected, and is sent to
     * the server unchanged when pay is pressed.
     */
    private String payType = PayType.WECHAT.getValue();
    private Context context;
    private Bundle bundle;
    /**
     * Built while the field initializes, with this activity as context, and registered in onCreate
     * before reqWXPay can send anything.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Set to false in initData when the balance is below the amount due, and checked before the
     * balance row can be selected.
     */
    private boolean isBalanceAble = true;
    private long uid;
    private String orderNo;
    private float amount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mode);
        context = this;
        msgApi.registerApp("YOUR_WX_APP_ID");
        // initView must run before initData, because initData writes to balanceBtn, yeSelected and
        // both money text views.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // With no extras, uid, orderNo and amount keep their defaults of 0, null and 0.
        if (bundle != null) {
            NewInsalmentOrder orderInfo = (NewInsalmentOrder) bundle.getSerializable("orderInfo");
            uid = orderInfo.getUid();
            orderNo = orderInfo.getOrderNo();
            // The amount due is turned into a float, and that float is both displayed and sent
            // with the pay request.
            amount = orderInfo.getNeedPay().floatValue();
        }
        float balance = BaseApplication.loginUser.getBalance();
        // For example, a balance of 50 against an amount of 80 greys out the row, hides its tick
        // and clears isBalanceAble, while a balance equal to the amount leaves it usable.
        if (balance < amount) {
            balanceBtn.setBackgroundColor(Color.parseColor("#e8e8e8"));
            yeSelected.setVisibility(View.GONE);
            isBalanceAble = false;
        }
        // The float is printed with its default string form, so 80 is shown as ￥80.0.
        payMoneyView.setText("￥" + amount);
        balanceMoney.setText("￥" + balance);
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
        wxBtn = (RelativeLayout) findViewById(R.id.rl_weixin);
        ylBtn = (RelativeLayout) findViewById(R.id.rl_yinlian);
        balanceMoney = (TextView) findViewById(R.id.tv_balance_money);
        balanceBtn = (RelativeLayout) findViewById(R.id.rl_balance);
        wxSelected = (ImageView) findViewById(R.id.iv_weixin_select);
        ylSelected = (ImageView) findViewById(R.id.iv_yinlian_select);
        yeSelected = (ImageView) findViewById(R.id.iv_balance_select);
        payMoneyView = (TextView) findViewById(R.id.tv_pay_num);
        payBtn = (TextView) findViewById(R.id.tv_pay);
        lastSelected = wxSelected;
        backBtn.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        ylBtn.setOnClickListener(this);
        balanceBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the three channel rows only change payType and the ticks. No request is made
        // until the pay button is pressed.
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.tv_pay:
                sendPayReq(payType);
                break;
            case R.id.rl_weixin:
                payType = PayType.WECHAT.getValue();
                lastSelected.setImageResource(R.drawable.no);
                wxSelected.setImageResource(R.drawable.yes);
                lastSelected = wxSelected;
                break;
            case R.id.rl_yinlian:
                payType = PayType.UNIONPAY.getValue();
                lastSelected.setImageResource(R.drawable.no);
                ylSelected.setImageResource(R.drawable.yes);
                lastSelected = ylSelected;
                break;

            case R.id.rl_balance:
                // A disabled balance row shows a toast and leaves payType and the current tick
                // unchanged.
                if (isBalanceAble) {
                    payType = PayType.INNERPAY.getValue();
                    lastSelected.setImageResource(R.drawable.no);
                    yeSelected.setImageResource(R.drawable.yes);
                    lastSelected = yeSelected;
                } else {
                    ToastUtil.showToast(context,"账户余额不足,请选择其他方式支付");
                }
                break;

        }
    }

    private void sendPayReq(String payType) {
        LogUtil.e("请求生成预付单：[uid:" + uid + ",orderNo:" + orderNo + ",amount:" + amount);
        // The server reply for this request is delivered to requestData, which tells the channels
        // apart by the AccessStatus type.
        NetworkManager.sendPayReq(uid, orderNo, amount, 0, payType, context);
    }

    @Override
    public void requestData(Object data) {
        super.requestData(data);
        // The loading dialog is dismissed before any branch, so it closes whatever the kind of
        // reply.
        dismissLoadingDialog();
        if (data instanceof ErrorBean) {
            ErrorBean errorBean = (ErrorBean) data;
            ToastUtil.showToast(this, errorBean.error + ": " + errorBean.msg);
        } else if (data instanceof TokenException) {
            ToastUtil.showToast(context, ((TokenException) data).msg);
            startActivity(new Intent(mContext, InterceptActivity.class));
            MainActivity.mInstance.finish();
            finish();
        } else if (data instanceof AccessStatus) {
            AccessStatus accessStatus = (AccessStatus) data;
            switch (accessStatus.getType()) {
                // finish runs whether or not the balance payment succeeded. On success the order
                // detail request is issued first.
                case DataRequestTask.COMMAND_ID_PAY_REQ_INNERPAY:
                    if (accessStatus.getResultCode() == DataRequestTask.SUCCESS) {

                        ToastUtil.showToast(context, "支付成功");
                        getOrderDetailByOrderNo();
                    }
                    finish();
                    break;


                // The WeChat reply carries a map of string fields from the server. A null map is
                // ignored without any message.
                case DataRequestTask.COMMAND_ID_PAY_REQ_WECHAT:
                    HashMap<String, String> wxPayOrderInfo = (HashMap<String, String>) accessStatus.getInfomation();
                    if (wxPayOrderInfo != null) {
                        reqWXPay(wxPayOrderInfo);
                        LogUtil.e("微信支付订单信息：" + wxPayOrderInfo.toString());
                    }
                    break;
                // The UnionPay reply map mixes String, BigDecimal and Map values, which
                // reqUNionPay casts back to those types.
                case DataRequestTask.COMMAND_ID_PAY_REQ_UNIONPAY:
                    HashMap<String, Object> unionPayOrderInfo = (HashMap<String, Object>) accessStatus.getInfomation();
                    if (unionPayOrderInfo != null) {
                        reqUNionPay(unionPayOrderInfo);
                        LogUtil.e("银联支付订单信息：" + unionPayOrderInfo.toString());
                    }
                    break;
                // The fetched order is passed on under the same "orderInfo" key that initData
                // reads, so OrderDetailActivity receives extras of the same shape.
                case DataRequestTask.COMMAND_ID_ORDER_DETAIL:
                    if (accessStatus.getResultCode() == DataRequestTask.SUCCESS) {
                        NewInsalmentOrder orderInfo = (NewInsalmentOrder) accessStatus.getInfomation();
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderInfo", orderInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getOrderDetailByOrderNo() {
        LogUtil.e("orderPayMode:" + orderNo);
        // Order detail is requested only when the order number contains "mn". Otherwise nothing
        // follows the payment result.
        if (orderNo.contains("mn")) {
            NetworkManager.getOrderDetail(BaseApplication.loginUser.getId(),
                    orderNo, context);
        }

    }

    private void reqWXPay(HashMap<String, String> wxPayOrderInfo) {

        // Each field is copied from the server map under the keys appid, partnerid, prepayid,
        // noncestr, timestamp and sign, and only the package value is fixed here.
        PayReq request = new PayReq();
        request.appId = wxPayOrderInfo.get("appid");
        request.partnerId = wxPayOrderInfo.get("partnerid");
        request.prepayId = wxPayOrderInfo.get("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayOrderInfo.get("noncestr");
        request.timeStamp = wxPayOrderInfo.get("timestamp");
        request.sign = wxPayOrderInfo.get("sign");
        msgApi.sendReq(request);
        // Registering the listener lets WXPayEntryActivity call paySuccess when WeChat reports a
        // successful payment.
        WXPayEntryActivity.registerPayResultListener(this);
    }

    /**
     * Handles only what == 1, posted by bcCallback when the UnionPay plugin is missing or too old.
     * Any other message is consumed with no action.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // 消息1：银联支付控件未安装或需升级，提示安装
            if (msg.what == 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");

                // This button starts the UnionPay plugin install, while the other button only
                // dismisses the dialog.
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                UPPayAssistEx
                                        .installUPPayPlugin(context);
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();

            }

            return true;
        }

    });

    /**
     * Receives UnionPay results from reqUNionPay. All handling runs inside runOnUiThread, so the
     * toasts, the handler message and the follow-up requests start from the UI thread.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            OrderPayModeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //结果 result说明：
                    //- 支付成功: SUCCESS
                    //- 支付失败: FAIL
                    //- 用户取消: CANCEL
                    String result = bcPayResult.getResult();

                    // Only SUCCESS, CANCEL and FAIL are handled. Any other result string falls
                    // through with no toast.
                    if (result.equals("SUCCESS")) {
                        getOrderDetailByOrderNo();
                    } else if (result.equals("CANCEL")) {
                        ToastUtil.showToast(context,"您已取消支付");
                    } else if (result.equals("FAIL")) {
                        String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
                        LogUtil.e(toastMsg);
                        // The two plugin error messages post message 1 to mHandler, which shows
                        // the install dialog. Other failures are only logged.
                        if(bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED") || bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    }

                    //有返回的id时，用该id调用查询接口
                    if (bcPayResult.getId() != null) {
                        LogUtil.e("银联支付成功订单号: " + bcPayResult.getId());
                        getBillInfoByID(bcPayResult.getId());
                    }
                }
            });
        }
    };


    private void reqUNionPay(HashMap<String, Object> unionPayOrderInfo) {
        BCPay.PayParams payParam = new BCPay.PayParams();
        // The channel is fixed to UN_APP for every UnionPay request.
        payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
        payParam.billTitle = (String) unionPayOrderInfo.get("title");
        BigDecimal totalFee = (BigDecimal) unionPayOrderInfo.get("totalFee");
        // intValue drops any fraction, so a total fee of 12.9 becomes 12.
        payParam.billTotalFee = totalFee.intValue();
        payParam.billNum = (String) unionPayOrderInfo.get("billNo");
        payParam.optional = (Map<String, String>) (unionPayOrderInfo.get("optional"));

        // The call returns at once, and the payment outcome arrives later in bcCallback.
        BCPay.getInstance(context).reqPaymentAsync(payParam, bcCallback);

    }

    @Override
    public void paySuccess() {//微信支付成功回调
        getOrderDetailByOrderNo();
    }


    private enum PayType {
        /**
         * These strings are sent to the server as the pay type. UNIONPAY's value differs from its
         * constant name.
         */
        WECHAT("wechat"), INNERPAY("innerpay"), UNIONPAY("bcUnionpay");

        private String type;

        PayType(String type) {
            this.type = type;
        }

        public String getValue() {
            return this.type;
        }
    }

    private void getBillInfoByID(String id) {
        // The callback logs the response and never touches views, which is why it needs no switch
        // to the UI thread.
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
            @Override
            public void done(BCResult result) {
                BCQueryBillResult queryBillResult = (BCQueryBillResult) result;

                LogUtil.e("------------------ response info ------------------");
                LogUtil.e("======>getResultCode：" + queryBillResult.getResultCode());
                LogUtil.e("======>getResultMsg：" + queryBillResult.getResultMsg());
                LogUtil.e("======>getErrDetail：" + queryBillResult.getErrDetail());

                // Bill fields are logged only when the result code is 0.
                if (queryBillResult.getResultCode() == 0) {
                    LogUtil.e("------------------ bill info ------------------");
                    BCBillOrder billOrder = queryBillResult.getBill();
                    LogUtil.e("======>订单号:" + billOrder.getBillNum());
                    LogUtil.e("======>订单金额, 单位为分:" + billOrder.getTotalFee());
                    LogUtil.e("======>渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));
                    LogUtil.e("======>子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
                    LogUtil.e("======>订单是否成功:" + billOrder.getPayResult());
                    // The trade number is logged only for a paid bill. Otherwise the revert result
                    // is logged in its place.
                    if (billOrder.getPayResult()) {
                        LogUtil.e("======>渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
                    } else {
                        LogUtil.e("======>订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
                    }
                    LogUtil.e("======>订单创建时间:" + new Date(billOrder.getCreatedTime()));
                    LogUtil.e("======>扩展参数:" + billOrder.getOptional());
                    LogUtil.e("======>订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());
                    LogUtil.e("======>渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());
                }
            }
        });
    }


}
