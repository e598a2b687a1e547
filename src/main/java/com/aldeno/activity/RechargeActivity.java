/*
 * Runs a wallet top-up: the user picks WeChat or UnionPay, enters an amount, and the screen then
 * makes two server round trips before handing off to a payment SDK. Tapping go-pay validates the
 * amount and asks the server for a recharge number. requestData then receives that number and
 * calls sendPayReq, which submits the amount and channel. The channel-specific order data that
 * comes back goes to reqWXPay or reqUNionPay. The fields amount and payType carry state across
 * these asynchronous steps. A result arrives either through paySuccess (WeChat) or bcCallback
 * (UnionPay via BeeCloud), and success sets MyAccountActivity.isRecharged and closes the screen.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * Implements PaySuccessListener so that WXPayEntryActivity can report a finished WeChat payment
 * back to this screen through paySuccess.
 */
public class RechargeActivity extends BaseNetActivity implements View.OnClickListener,
		WXPayEntryActivity.PaySuccessListener {
  private RelativeLayout backBtn;
  private TextView titleView;
  private EditText inputMoney;//输入金额
  private RelativeLayout wxPayLayout; //微信布局
  private ImageView wxPaySellector; //微信选择
  private ImageView ylPaySellector; //银联选择
  private TextView goPay; //去支付
  private RelativeLayout ylPayLayout;//银联布局
  /**
   * Parsed in checkMoney and kept until the recharge number comes back, because sendPayReq runs
   * later from requestData, not in the click handler.
   */
  private float amount;//充值金额
  /**
   * Null until a channel row is tapped; go-pay stays unclickable until then, so sendPayReq can
   * safely call getValue.
   */
  private PayType payType; //支付类型
  private Context context;
  /**
   * Flips to true on the first channel pick so the button styling and clickability are applied
   * once; nothing sets it back to false.
   */
  private boolean canClick; //是否可以支付
  final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
  
  /**
   * Receives what == 1 from bcCallback when the UnionPay plugin is missing or outdated; the "确定"
   * button installs the plugin via UPPayAssistEx and "取消" only dismisses. It returns true so the
   * message counts as handled.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if(msg.what == 1){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
          
          @Override
          public void onClick(DialogInterface dialog, int which) {
            UPPayAssistEx.installUPPayPlugin(context);
            dialog.dismiss();
          }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
      }
      return true;
    }
  });
  private enum PayType{
    /**
     * These strings are what sendPayReq sends to the server as the channel, and the server answers
     * with the matching COMMAND_ID_PAY_REQ_* response.
     */
    WECHAT_PAY("wechat"),UNION_PAY("bcUnionpay");
    private String type;
    private PayType(String type){
      this.type = type;
    }
    public String getValue(){
      return type;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recharge);
    context = this;
    // Registration has to happen before reqWXPay calls sendReq on msgApi.
    msgApi.registerApp("YOUR_WX_APP_ID");
    initView();
  }

  private void initView() {
    backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
    titleView = (TextView) findViewById(R.id.txt_title);
    titleView.setText("充值");
    inputMoney = (EditText) findViewById(R.id.et_money);
    wxPayLayout = (RelativeLayout) findViewById(R.id.rl_wx_pay);
    wxPaySellector = (ImageView) findViewById(R.id.iv_wx_pay_selector);
    ylPaySellector = (ImageView) findViewById(R.id.iv_yl_pay_selector);
    goPay = (TextView) findViewById(R.id.tv_go_pay);
    ylPayLayout = (RelativeLayout) findViewById(R.id.rl_yl_pay);
    
    backBtn.setOnClickListener(this);
    wxPayLayout.setOnClickListener(this);
    ylPayLayout.setOnClickListener(this);
    goPay.setOnClickListener(this);
    // This comes after setOnClickListener because setting a listener makes a view clickable;
    // go-pay is kept disabled until onClick picks a channel.
    goPay.setClickable(false);
  }
  
  @Override
	public void requestData(Object data) {
		super.requestData(data);
		dismissLoadingDialog();
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			ToastUtil.showToast(this, errorBean.error + ": "
					+ errorBean.msg);
		} else if (data instanceof TokenException) {
			ToastUtil.showToast(mContext, ((TokenException) data).msg);
			// 跳转到登录
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_RECHARGE_DEPOSIT:
        // Only recharge_no drives the flow; recharge_activity is just logged. A missing number
        // stops the flow with a toast, so no pay request is sent.
        Map<String, String> rechargemap = (Map<String, String>)accessStatus.getInfomation();
        String orderNo = rechargemap.get("recharge_no");
        String activity = rechargemap.get("recharge_activity");        
        LogUtil.e("充值订单号详情：orderNo:"+orderNo + ",activity" + activity);
        if(orderNo != null){
          sendPayReq(orderNo);
        }else{
          ToastUtil.showToast(mContext, "无法获取充值单号，请稍后再试");
        }
				break;
      case DataRequestTask.COMMAND_ID_PAY_REQ_UNIONPAY:
        HashMap<String, Object> unionPayOrderInfo = 
        (HashMap<String, Object>) accessStatus.getInfomation();
        // A null order map is dropped silently, leaving the user with no feedback.
        if(unionPayOrderInfo != null){
          reqUNionPay(unionPayOrderInfo);
          LogUtil.e("银联支付订单信息："+unionPayOrderInfo.toString());
        }
        break;
      case DataRequestTask.COMMAND_ID_PAY_REQ_WECHAT:
        HashMap<String,String> wxPayOrderInfo = 
          (HashMap<String, String>) accessStatus.getInfomation();
        if(wxPayOrderInfo != null){
          reqWXPay(wxPayOrderInfo);
          LogUtil.e("充值支付订单信息："+wxPayOrderInfo.toString());
        }
        break;
      }
		}
	}
  
  /**
   * 银联支付
   * @param unionPayOrderInfo
   */
  private void reqUNionPay(HashMap<String, Object> unionPayOrderInfo) {
    // Copies the server's title, totalFee, billNo and optional entries into BeeCloud pay params
    // for the UN_APP channel; the outcome arrives asynchronously in bcCallback.
    BCPay.PayParams payParam = new BCPay.PayParams();
    payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
    payParam.billTitle = (String) unionPayOrderInfo.get("title");
    BigDecimal totalFee = (BigDecimal) unionPayOrderInfo.get("totalFee");
    // totalFee is used unscaled, so it is treated as already being in fen; intValue drops any
    // fraction, e.g. 1999.7 becomes 1999.
    payParam.billTotalFee = totalFee.intValue(); //订单总金额, 银联以分为单位
    payParam.billNum = (String)unionPayOrderInfo.get("billNo");
    payParam.optional = (Map<String, String>)unionPayOrderInfo.get("optional");
    BCPay.getInstance(context).reqPaymentAsync(payParam, bcCallback);
  }
  
  /**
   * 微信支付
   * @param wxPayOrderInfo
   */
  private void reqWXPay(HashMap<String, String> wxPayOrderInfo) {
    PayReq request = new PayReq();
    // Keys are the lower-case names the server map uses. packageValue is the fixed "Sign=WXPay"
    // rather than a server value.
    request.appId = wxPayOrderInfo.get("appid");
    request.partnerId = wxPayOrderInfo.get("partnerid");
    request.prepayId= wxPayOrderInfo.get("prepayid");
    request.packageValue = "Sign=WXPay";
    request.nonceStr= wxPayOrderInfo.get("noncestr");
    request.timeStamp= wxPayOrderInfo.get("timestamp");
    request.sign= wxPayOrderInfo.get("sign");
    msgApi.sendReq(request);
    // Adds this activity as WXPayEntryActivity's result listener right after the request goes out,
    // so a success can reach paySuccess.
    WXPayEntryActivity.registerPayResultListener(this);
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.rl_title_left://返回按钮
      finish();
      break;
    case R.id.tv_go_pay: //去支付
      checkMoney();
      break;
    case R.id.rl_yl_pay: //银联支付
      // Both channel cases mark their own selector "yes" and the other "no", so exactly one
      // channel shows as chosen.
      payType = PayType.UNION_PAY;
      ylPaySellector.setImageResource(R.drawable.yes);
      wxPaySellector.setImageResource(R.drawable.no);
      if(!canClick){
        goPay.setBackgroundResource(R.drawable.btn_bg_selector);
        goPay.setClickable(true);
        canClick = true;
      }
      break;
    case R.id.rl_wx_pay: //微信支付
      payType = PayType.WECHAT_PAY;
      wxPaySellector.setImageResource(R.drawable.yes);
      ylPaySellector.setImageResource(R.drawable.no);
      if(!canClick){
        goPay.setBackgroundResource(R.drawable.btn_bg_selector);
        goPay.setClickable(true);
        canClick = true;
      }
      break;
    }
  }
  
  /**
   * 检查金额
   */
  private void checkMoney() {
    // Blank input and any input starting with "0" are rejected with a toast, so "0.5" is refused
    // as well as "05". Otherwise the text is parsed into amount and the order-number request goes
    // out; its reply lands in requestData under COMMAND_ID_RECHARGE_DEPOSIT.
    String money = inputMoney.getText().toString().trim();
    if(TextUtils.isEmpty(money)){
      ToastUtil.showToast(this, "请输入金额");
      return;
    }
    if(money.startsWith("0")){
      ToastUtil.showToast(this, "金额非法");
      return;
    }
    amount = Float.valueOf(money);
    //获取订单号
    NetworkManager.getOrderNoOnRecharge(BaseApplication.loginUser.getId(), this);
    
  }
  

  /**
   * 提交支付申请 
   */
  private void sendPayReq(String orderNo) {
    // Sends the user id, the recharge number, the stored amount, 0.0F and the channel string
    // ("wechat" or "bcUnionpay"); the reply comes back to requestData as a COMMAND_ID_PAY_REQ_*
    // result.
    NetworkManager.sendPayReq(BaseApplication.loginUser.getId(), orderNo, amount, 0.0F,
        payType.getValue(),mContext);
  }

  @Override
  public void paySuccess() {
    LogUtil.e("微信支付成功...");
    MyAccountActivity.isRecharged = true;
    finish();
  }

  /**
   * The body is posted with runOnUiThread because it shows toasts, posts to mHandler and may
   * finish the activity.
   */
  BCCallback bcCallback = new BCCallback() {
    @Override
    public void done(BCResult bcResult) {
      final BCPayResult bcPayResult = (BCPayResult) bcResult;
      RechargeActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // 处理返回
          String result = bcPayResult.getResult();
          // SUCCESS, CANCEL and FAIL each get their own handling; any other value only reaches the
          // bill lookup below.
          if(result.equals("SUCCESS")){
            ToastUtil.showToast(context, "充值成功");
            MyAccountActivity.isRecharged = true;
            LogUtil.e("银联支付成功...");
            finish();
          }else if(result.equals("CANCEL")){
            ToastUtil.showToast(context, "您已取消支付");
          }else if(result.equals("FAIL")){
            String toastMsg = "支付失败" + ", 原因: " +
                bcPayResult.getErrCode() + " # " +
                bcPayResult.getErrMsg() + " # " +
                bcPayResult.getDetailInfo();
            LogUtil.e(toastMsg);
            // These two error messages are the only FAIL cases that trigger the install prompt;
            // other failures are just logged.
            if(bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED") || 
                bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")){
              Message msg = mHandler.obtainMessage(); 
              msg.what = 1;
              mHandler.sendMessage(msg);
            }
          }
          // This runs for every result with a non-null id, including cancel and fail, and the
          // lookup only writes to the log.
          if(bcPayResult.getId() != null){
            LogUtil.e("银联支付成功订单号: " + bcPayResult.getId());
            getBillInfoByID(bcPayResult.getId());
          }
        }
      });
    }
  };
  
  /**
   * 查询银联支付订单
   * @param id
   */
  private void getBillInfoByID(String id) {
    // Looks the bill up by BeeCloud id asynchronously; a result code of 0 means a bill was
    // returned, and every field is only logged, with nothing on screen changing.
    BCQuery.getInstance().queryBillByIDAsync(id, 
        new BCCallback() {
      @Override
      public void done(final BCResult result) {
        final BCQueryBillResult billResult = (BCQueryBillResult) result;
          
        LogUtil.e("------------------ response info ------------------");
        LogUtil.e("======>getResultCode：" + billResult.getResultCode());
        LogUtil.e("======>getResultMsg：" + billResult.getResultMsg());
        LogUtil.e("======>getErrDetail：" + billResult.getErrDetail());
        
		if (billResult.getResultCode() == 0) {
			LogUtil.e("------------------ bill info ------------------");
			BCBillOrder billOrder = billResult.getBill();
			LogUtil.e("======>订单号:" + billOrder.getBillNum());
			LogUtil.e("======>订单金额, 单位为分:" + billOrder.getTotalFee());
			LogUtil.e("======>渠道类型:"
					+ BCReqParams.BCChannelTypes
							.getTranslatedChannelName(billOrder.getChannel()));

			LogUtil.e("======>子渠道类型:"
					+ BCReqParams.BCChannelTypes
							.getTranslatedChannelName(billOrder
									.getSubChannel()));

			LogUtil.e("======>订单是否成功:" + billOrder.getPayResult());

			// The trade number is logged only for paid bills, and the revert flag only for unpaid
			// ones.
			if (billOrder.getPayResult()) {
				LogUtil.e("======>渠道返回的交易号，未支付成功时，是不含该参数的:"
						+ billOrder.getTradeNum());
			} else {
				LogUtil.e("======>订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:"
						+ billOrder.getRevertResult());
			}

			LogUtil.e("======>订单创建时间:"
					+ new Date(billOrder.getCreatedTime()));
			LogUtil.e("======>扩展参数:" + billOrder.getOptional());
			LogUtil.e("======>订单是否已经退款成功(用于后期查询): "
					+ billOrder.getRefundResult());
			LogUtil.e("======>渠道返回的详细信息，按需处理: "
					+ billOrder.getMessageDetail());
		}
      }
    });
  }
}
