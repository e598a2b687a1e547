/*
 * Confirms that the verification photos were submitted and offers a next step chosen by the origin
 * in the incoming extras. For origins 0 and 1 the next button places the order described by the
 * serialized OrderData, and requestData opens the order success or failure page from the reply.
 * Other origins open their own screen or just close. The incoming bundle is kept so it can be
 * forwarded to the order success page with the created order added.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.OrderData;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

/**
 * 实名认证成功通知页面
 * 
 */
public class RNAuthUploadSucActivity extends BaseNetActivity implements View.OnClickListener {
	private RelativeLayout backBtn;
	private TextView titleView;
	private TextView nextBtn;
	private Context context;
	private int origin;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authupload_success);
		context = this;
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		bundle = intent.getExtras();
		origin = bundle.getInt("origin");
		// Only the ordering origins 0 and 1 continue ordering; every other origin, including 3 and
		// 4, is offered a progress view.
		if(origin == 0 || origin == 1){//全款支付和随意单按钮显示“继续下单”
			nextBtn.setText("继续下单");
		}else{
			nextBtn.setText("查看进度");
		}
		titleView.setText("实名认证");
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		titleView = (TextView)findViewById(R.id.txt_title);
		nextBtn = (TextView) findViewById(R.id.tv_next);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Origins 0 and 1 place the pending order and keep this page open until its result arrives, 3
	 * opens the instalment screen, and 4 opens the verification result. Any other origin only closes
	 * this page.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.tv_next:
			//要区分是哪种下单方式的实名认证过来的
			if(origin == 0 || origin == 1){//全款、随意单支付下单
				createOrder();//继续下单
				break;
			}else if(origin == 3){//分期上班族
				intent = new Intent(context, MyInstalmentMainActivity.class);
				startActivity(intent);
			}else if(origin == 4){//我的实名认证
				intent = new Intent(context, RNAuthSuccessActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 创建全款、随意单订单
	 */
	protected void createOrder() {
		// Requires a serialized OrderData under "orderData" in the extras.
		OrderData data = (OrderData)bundle.getSerializable("orderData");
		long uid = data.getUid();
		long pid = data.getPid();
		int type = data.getType();
		float amount = data.getAmount();//下单支付价格
		float onlinePay = data.getOnlinePay();//美分期支付
		float hospitalPay = data.getHospitalPay();//医院支付
		long orderTime = data.getOrderTime();
		String couponNum = data.getCouponNo();//优惠券编号
		int policy = data.getPolicy();
		int hosId = data.getHosId();//医院ID
		String productName = data.getProductName();//产品名称
		if(origin == 0){//全款支付
			NetworkManager.createOrderByFullPayment(uid, pid, type, amount, onlinePay, hospitalPay, orderTime, couponNum, policy, context);
		}else if(origin == 1){//随意单支付
			// The custom order takes the amount as an int, so the cast drops the fraction: 99.9
			// becomes 99.
			NetworkManager.createOrderByCustomPayment(uid, (int)amount, orderTime, hosId, productName, couponNum, policy, context);
		}
	}
	
	@Override
	public void requestData(Object data) {
		dismissLoadingDialog();
		if(data instanceof ErrorBean){
			ErrorBean errorBean = (ErrorBean)data;
			// A refused order opens the failure page with the server message but leaves this page
			// open, so next can be pressed again.
			Intent intent = new Intent(context, OrderCreateFailActivity.class);
			intent.putExtra("reason", errorBean.msg);
			startActivity(intent);
		}else if(data instanceof TokenException){
			ToastUtil.showToast(context, ((TokenException)data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		}else if(data instanceof AccessStatus){
			AccessStatus accessStatus = (AccessStatus)data;
			if(DataRequestTask.COMMAND_ID_CREATE_ORDER == accessStatus.getType()){// 下单结果
				NewInsalmentOrder orderInfo = (NewInsalmentOrder)accessStatus.getInfomation();
				LogUtil.e("下单成功，订单详情：" + orderInfo);
				// A null order body leaves the page as it is.
				if(orderInfo != null){
					Intent intent = new Intent(context, OrderCreateSucActivity.class);
					// The kept bundle is reused, so the result page receives origin and orderData
					// along with the new order.
					bundle.putSerializable("orderInfo", orderInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		}
	}
}
