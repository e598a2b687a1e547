/*
 * Lists the user's bills, lets the user pick one, and sends the chosen bill to the payment-mode
 * screen. onCreate builds the views and then posts INIT_DATA, which asks the network layer for
 * bills. Replies come back through requestData: the bill list fills the adapter and toggles the
 * empty and pay panels. Picking a row stores the bill and refreshes the amount display through
 * REFRESH_VIEW. The pay button requires a selected bill and a valid login; it then fetches the
 * profile, whose reply builds the order extra for OrderPayModeActivity.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.adapter.PlaymentHistoryAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Bill;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.Order;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 最近支出及待还标题详情页
 */
public class UnpayRecentlyActivity extends BaseNetActivity 
							implements View.OnClickListener{

	private static final String TAG = "UnplayRecentlyActivity";
	
	/**
	 * Message codes dispatched by mHandler on the UI thread.
	 */
	private static final int INIT_DATA    = 0;
	private static final int REFRESH_VIEW = 1;
	
	private TextView tv_title;
	private RelativeLayout rl_title_left;
	private Context mContext;
	
	ListView lv_unpay_recently;
	ImageView iv_unpay_recently;
	RelativeLayout rl_unpay_no;
	RelativeLayout rl_pay;
	private Button btn_submit;
	private TextView tv_payment_amount;
	Bill bill;
	private ArrayList<Bill> bills = new ArrayList<Bill>();
	private PlaymentHistoryAdapter adapter;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				getBills();
				break;
			case REFRESH_VIEW:
				updateTotalAmount();
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpay_recently);
		mContext = this;
		initView();
		// Posting INIT_DATA instead of calling getBills directly queues the request to run after
		// onCreate returns and the views are set up.
		mHandler.sendEmptyMessage(INIT_DATA);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(R.string.title_activity_unpay_recently));
		
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		
		lv_unpay_recently = (ListView) findViewById(R.id.lv_unpay_recently);
		
		// Single-choice mode lets the list show one bill as selected.
		lv_unpay_recently.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new PlaymentHistoryAdapter(mContext, bills);
		lv_unpay_recently.setAdapter(adapter);
		
		iv_unpay_recently = (ImageView) findViewById(R.id.iv_unpay_recently);
		
		btn_submit = (Button) findViewById(R.id.btn_pay);
		btn_submit.setOnClickListener(this);
		tv_payment_amount = (TextView) findViewById(R.id.tv_payment_amount);
		
		lv_unpay_recently.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected bill is kept in a field for the pay button and the profile reply,
				// and REFRESH_VIEW redraws the amount from it.
				bill = bills.get(position);
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		});
		
		rl_unpay_no = (RelativeLayout) findViewById(R.id.rl_unpay_no);
		// Both panels start hidden; the bill-list reply decides which one to show.
		rl_unpay_no.setVisibility(View.GONE);
		
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		rl_pay.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.rl_title_left:
				this.finish();
				break;
				
			case R.id.btn_pay:
				// Payment needs a selected bill; a validated login then triggers the profile
				// request, whose reply is handled in requestData, while an invalid login opens the
				// login screen.
				if(bill == null){
					ToastUtil.showToast(mContext, "请选择要还的账单");
				}else if(Validator.isValidateUser(BaseApplication.loginUser)){
					NetworkManager.getProfileInfo(BaseApplication.loginUser.getId(), mContext);
				}else{
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void requestData(Object data) {
		super.requestData(data);
		// The loading dialog is dismissed for every reply type before it is handled.
		dismissLoadingDialog();
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			Toast.makeText(this, errorBean.error + ": " + errorBean.msg,
					Toast.LENGTH_SHORT).show();
		}else if(data instanceof TokenException){
			// On a token error, the message is shown, the intercept screen opens, and both
			// MainActivity's current instance and this activity finish.
			ToastUtil.showToast(mContext, ((TokenException) data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		}else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus)data;
			switch (accessStatus.getType()) {                       
			
			// 个人资料返回
			case DataRequestTask.COMMAND_ID_GET_PROFILE_INFO:{
				// Builds the payment data from the bill selected when Pay was pressed, using the
				// returned profile's balance.
				User user = (User) accessStatus.getInfomation();
				Order order = new Order();
				order.setOrder_no(bill.getBill_no());
				order.setPurchase_type(2);
				order.setPrice(bill.getAmount());
				order.setOnlinePay(bill.getAmount());
				order.setAccount_balance(user.getBalance());
				order.setCost_balance(new BigDecimal(0));
				NewInsalmentOrder orderInfo = new NewInsalmentOrder();
				orderInfo.setUid(BaseApplication.loginUser.getId());
				orderInfo.setOrderNo(bill.getBill_no());
				orderInfo.setNeedPay(bill.getAmount());
				Intent intent = new Intent(mContext, OrderPayModeActivity.class);
				// Only orderInfo, carrying the user id, bill number and amount, is passed to the
				// payment-mode screen under the key "orderInfo".
				intent.putExtra("orderInfo", orderInfo);
				startActivity(intent);
				break;
			}
			// 账单列表返回
			case DataRequestTask.COMMAND_ID_GET_BILLS:{
				ArrayList list = (ArrayList) accessStatus.getInfomation();
				// A null or empty list shows the no-bills panel, hides the pay panel and stops
				// without touching the adapter.
				if(list == null || list.size() == 0){
					rl_unpay_no.setVisibility(View.VISIBLE);
					rl_pay.setVisibility(View.GONE);
					return;
				}
				rl_unpay_no.setVisibility(View.GONE);
				rl_pay.setVisibility(View.VISIBLE);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			}

			default:
				break;
			}
		}
	}
	/**
	 * 刷新总金额
	 */
	private void updateTotalAmount(){
		// With no bill the amount is 0 and the "no" radio image shows; a bill of 125.50 shows
		// "125.5" with the "yes" image.
		float amount = bill == null ? 0 : bill.getAmount().floatValue();
		tv_payment_amount.setText(amount+"");
		if(amount > 0){
			iv_unpay_recently.setImageResource(R.drawable.radio_yes);
		}else{
			iv_unpay_recently.setImageResource(R.drawable.radio_no);
		}
	}
		/**
		 * 获取账单列表
		 */
	private void getBills(){
		// Reads the logged-in user's id from BaseApplication; the reply arrives in requestData as
		// COMMAND_ID_GET_BILLS.
		NetworkManager.getBills(BaseApplication.loginUser.getId(), 100,
				mContext);
	}
}
