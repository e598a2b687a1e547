/*
 * Shows the details of one cover record, chosen by the order number the launching Intent carries
 * under "order_no". onCreate reads that number, binds the views, then asks NetworkManager for the
 * record if a user is logged in. The reply arrives in requestData, which stores the record in
 * mxaInfo and posts to mHandler so that initView fills the text views on the main thread. An error
 * reply shows a toast. A token failure opens InterceptActivity and closes MainActivity and this
 * screen. The next button passes the same order number on to MxaPostPhoneActivity.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.MxaInfo;
import com.aldeno.exception.TokenException;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MxaDetialActivity extends BaseNetActivity implements
		View.OnClickListener {
	private TextView tv_ensure_id, tv_ensure_product, tv_ensure_date,
			tv_buy_time,tv_product_id,
			tv_ensure_account, tv_hospital_name;
	private Button bt_next;
	private String phone;
	private MxaInfo mxaInfo;
	private ArrayList<MxaInfo> list;
	private RelativeLayout rl_title_left;
	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper. Any
	 * message, whatever its what value, calls initView, which reads the mxaInfo that requestData
	 * set just before sending.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			initView();
		}
	};
	private String order_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mxa_detailed);
		// This is null if the Intent lacks the extra, and it is passed on unchanged both to the
		// detail request and to the phone screen.
		order_no = getIntent().getStringExtra("order_no");
		LogUtil.e("order_no" + order_no);
		initUI();
		initData();
	}

	/**
	 * Buy, begin and end times are all formatted as four-digit year, month and day joined by
	 * dashes. The buy time must be non-null here; the cover period is only written when both ends
	 * are known.
	 */
	protected void initView() {
		tv_ensure_id.setText(mxaInfo.getId() + "");
		tv_ensure_product.setText(mxaInfo.getProduct_name());
		tv_hospital_name.setText(mxaInfo.getHospital_name());
		tv_product_id.setText(mxaInfo.getOrder_no());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		tv_buy_time.setText(dateFormat.format(mxaInfo.getBuy_time()));
		if (mxaInfo.getBegin_time() != null && mxaInfo.getEnd_time() != null) {
			tv_ensure_date.setText(dateFormat.format(mxaInfo.getBegin_time()) + " 至  "
					+ dateFormat.format(mxaInfo.getEnd_time()));
		}
		tv_ensure_account.setText(mxaInfo.getContent());
	}

	private void initData() {
		// With no logged-in user, no request is sent and the fields keep the text from the layout.
		if (BaseApplication.loginUser != null) {
			NetworkManager.getMyMxaDetail(BaseApplication.loginUser, order_no,
					this);
		}

	}

	@Override
	public void requestData(Object data) {
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			Toast.makeText(this, errorBean.error + ": " + errorBean.msg,
					Toast.LENGTH_SHORT).show();
		} else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			// 登录异常，跳转到起始页重新登录
			ToastUtil.showToast(mContext, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();

		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			// 保障详情
			mxaInfo = (MxaInfo) accessStatus.getInfomation();
			// The what value 0 carries no meaning, because handleMessage never inspects it.
			mHandler.sendEmptyMessage(0);

		}
	}

	private void initUI() {
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);

		rl_title_left.setOnClickListener(this);
		tv_ensure_id = (TextView) findViewById(R.id.tv_ensure_id);
		tv_ensure_product = (TextView) findViewById(R.id.tv_ensure_product);
		tv_product_id = (TextView) findViewById(R.id.tv_product_id);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
		tv_ensure_date = (TextView) findViewById(R.id.tv_ensure_date);
		tv_ensure_account = (TextView) findViewById(R.id.tv_ensure_account);
		bt_next = (Button) findViewById(R.id.bt_next);

		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.bt_next:
			Intent intent = new Intent(this, MxaPostPhoneActivity.class);
			intent.putExtra("order_no", order_no);
			startActivity(intent);
			// This screen closes once the phone screen starts, so pressing back there goes to the
			// screen below this one.
			finish();
			break;

		}
	}
}
