/*
 * Runs the full-payment order screen for a booked product that arrives in the intent as a NewBook.
 * The user can edit the order price, pick a coupon, tick the 19-unit service option and choose a
 * surgery date, and the screen then submits the order through NetworkManager. Prices flow through
 * the BigDecimal amount field: the typed price is scaled by RATE, any coupon's money is
 * subtracted, and the online-pay label is rebuilt from the result; createOrder and getOrderData
 * later parse that label back into the online payment they send. onResume requests the real-name
 * auth status, and requestData routes each reply by the static requestId and by the reply's type.
 */
package com.aldeno.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.AuthStatus;
import com.aldeno.entity.Coupons;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.OrderData;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FullPaymentActivity extends BaseNetActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate and passed to toasts, intents, dialogs and every
	 * NetworkManager call made here.
	 */
	public static Context context;
	private AlertDialog dialog;
	
	private RelativeLayout backBtn;
	private TextView productNameView;
	private TextView hospitalNameView;
	private TextView hospitalAddrView;
	private TextView payModeView;
	private EditText orderMoneyView;
	private Spinner couponView;
	private TextView hospitalPayView;
	private TextView orderTimeView;
	private FrameLayout checkedWKBLayout;
	private ImageView checkedWKBView;
	private TextView customerProtocolView;
	private TextView contractProtocolView;
	private TextView payOnlineView;
	private TextView createOrderBtn;

	private NewBook book;
	/**
	 * Order price after RATE, minus any applied coupon; the online-pay label shows this value,
	 * plus wkbServiceMoney while isCheckedWKB is true.
	 */
	private BigDecimal amount;
	/**
	 * Money of the coupon now subtracted from amount, or null when none is applied; amount plus
	 * this value is the pre-coupon price used for coupon conditions and for the order amount that
	 * is sent.
	 */
	private BigDecimal couponsMoney;
	/**
	 * Added to the online payment only while the service option is ticked, e.g. 850 becomes 869.
	 */
	private BigDecimal wkbServiceMoney = new BigDecimal(19);
	private boolean isCheckedWKB;
	
	private String currentDate;
	private String orderDate;
	private String couponNum;
	private ArrayList<Coupons> couponsList;
	/**
	 * Spinner labels: slot 0 is a placeholder and slot i+1 describes coupon i of couponsList.
	 */
	private String[] couponInfo;
	/**
	 * Threshold of coupon i as a whole number, compared against the pre-coupon price.
	 */
	private int[] conditionInfo;
	private ArrayAdapter<String> couponsAdapter;
	/**
	 * Stays 0 until the status reply arrives, and checkAuthStatus treats 0 as needing
	 * verification.
	 */
	private int authStatus;

	/**
	 * Built from the double 0.9, so it holds that double's exact binary value; each use rounds to
	 * whole units.
	 */
	private final BigDecimal RATE = new BigDecimal(0.9);
	private boolean isAmountValid = true;
	private static final int REFRESH_COUPONS_DATA = 0;
	/**
	 * Records the last command sent, so requestData can tell a failed order creation from other
	 * failures.
	 */
	private static int requestId;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages built here leave arg1 at 0, which equals REFRESH_COUPONS_DATA, so each of
			// them reaches this case.
			switch (msg.arg1) {
			case REFRESH_COUPONS_DATA:
				// couponsMoney is kept: after an amount edit the listener has already cleared it, and
				// otherwise selecting position 0 below adds it back onto amount and clears it.
				couponNum = null;
				// Overwrites the slot-0 placeholder text so the spinner says whether any coupon
				// still fits the current price.
				couponInfo[0] = (String) msg.obj;
				couponsAdapter.notifyDataSetChanged();
				// Selecting position 0 fires onItemSelected again, which adds couponsMoney back onto
				// amount and the label while it is still set.
				couponView.setSelection(0, true);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_fullpayment);
		context = FullPaymentActivity.this;
		// initView must run first: it attaches the amount watcher that initData's setText relies
		// on to recompute amount.
		initView();
		initData();
	}
	
	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		productNameView = (TextView) findViewById(R.id.tv_product_name);
		hospitalNameView = (TextView) findViewById(R.id.tv_hospital_name);
		hospitalAddrView = (TextView) findViewById(R.id.tv_hospital_address);
		payModeView = (TextView) findViewById(R.id.tv_pay_mode);
		orderMoneyView = (EditText) findViewById(R.id.tv_pay_money);
		couponView = (Spinner) findViewById(R.id.sp_coupon);
		hospitalPayView = (TextView) findViewById(R.id.tv_hospital_pay);
		orderTimeView = (TextView) findViewById(R.id.bt_time);
		checkedWKBLayout = (FrameLayout) findViewById(R.id.fl_wukongbao_select);
		checkedWKBView = (ImageView) findViewById(R.id.iv_wukongbao_yes);
		customerProtocolView = (TextView) findViewById(R.id.tv_customer_protocol);
		contractProtocolView = (TextView) findViewById(R.id.tv_contract_protocol);
		payOnlineView = (TextView) findViewById(R.id.tv_pay_online);
		createOrderBtn = (TextView) findViewById(R.id.tv_confirm_pay);
		
		// The indexes select the bracketed title: in the first text, characters 2 to 7 are 《客户须知》;
		// in the second, characters 1 to 6 are 《服务合同》.
		customerProtocolView.setText(getClickSpanBuilder("同意《客户须知》", 2, 8));
		contractProtocolView.setText(getClickSpanBuilder("和《服务合同》中的各项约定", 1, 7));
		// Without a LinkMovementMethod the ClickableSpan would not receive taps.
		customerProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
		contractProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
		
		backBtn.setOnClickListener(this);
		orderTimeView.setOnClickListener(this);
		checkedWKBLayout.setOnClickListener(this);
		createOrderBtn.setOnClickListener(this);
		orderMoneyView.addTextChangedListener(new AmountChangeListener());
	}
	
	/**
	 * 将字符串中某段字符做成点击事件
	 * @param content
	 * @return
	 */
	private SpannableStringBuilder getClickSpanBuilder(final String content, int startIndex, int endIndex) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		MyClickSpan clickSpan = new MyClickSpan(content.substring(startIndex, endIndex));
		builder.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 获取实名认证状态
		NetworkManager.getProfileRNAuthStatus(BaseApplication.loginUser.getId(),
				context);
		requestId = DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS;
	}
	
	private void initData() {
		book = (NewBook) getIntent().getSerializableExtra("book");
		
		productNameView.setText(book.getProductName());
		hospitalNameView.setText(book.getHospitalName());
		hospitalAddrView.setText(book.getHospitalAddr());
		payModeView.setText("全款支付");
		
		// Example: a book amount of 900 gives 900 / RATE rounded to 1000, which becomes the
		// editable order price.
		amount = book.getAmount().divide(RATE, 0, BigDecimal.ROUND_HALF_UP);
		// setText fires AmountChangeListener at once, which sets amount to 1000 × RATE = 900;
		// couponsList is still null here, so no coupon message is sent.
		orderMoneyView.setText(String.valueOf(amount.intValue()));
		// amount was already reset by the watcher, so this shows ￥900, not ￥1000.
		payOnlineView.setText("￥" + amount.intValue());
		
		couponsList = book.getCouponsList();
		initSPAdapter();
	}
	
	/**
	 * 初始化优惠券滚动列表
	 */
	private void initSPAdapter(){
		if (couponsList != null) {
			// One slot longer than the coupon list because of the placeholder at slot 0.
			couponInfo = new String[couponsList.size() + 1];
			conditionInfo = new int[couponsList.size()];
			couponInfo[0] = "暂不使用";
			for (int i = 0; i < couponsList.size(); i++) {
				Coupons coupons = couponsList.get(i);
				BigDecimal condition = coupons.getCondition();
				conditionInfo[i] = condition.intValue();
				couponInfo[i + 1] = "￥" + coupons.getMoney().intValue() + "（优惠后满 " + coupons.getCondition().intValue() + "元可用）";
			}
		} else {
			// With no list, conditionInfo stays null and slot 0 is the only choice, so the coupon
			// branch below is never taken.
			couponInfo = new String[]{"暂无可用优惠券"};
		}
		couponsAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, couponInfo);
		couponsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		couponView.setAdapter(couponsAdapter);
		couponView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					//优惠券可用金额
					int conditionAmount = conditionInfo[position - 1];
					LogUtil.e("第"+ position + "张优惠劵,满" + conditionAmount + "可用;订单金额："+ amount.intValue());
					//优惠券不可用，选择其它
					if (conditionAmount > ((couponsMoney == null) ? amount : amount.add(couponsMoney)).intValue()) {
						couponNum = null;
						ToastUtil.showToast(mContext, "优惠券不可用");
						
						//发送消息
						Message msg = new Message();
						boolean isAvailable = checkAvailableCoupons();
						if (isAvailable) {
							msg.what = REFRESH_COUPONS_DATA;
							msg.obj = "暂不使用";
							mHandler.sendMessage(msg);
						} else {
							msg.what = REFRESH_COUPONS_DATA;
							msg.obj = "当前金额暂无可用优惠券";
							mHandler.sendMessage(msg);
						}
						return;
					}
					//重新计算订单金额
					if (couponsMoney != null) {
						amount = amount.add(couponsMoney);
					}
					Coupons coupons = couponsList.get(position -1);
					couponNum = coupons.getCouponNum();
					couponsMoney = coupons.getMoney();
					amount = amount.subtract(couponsMoney);
					//打印当前使用的优惠券
					LogUtil.e("当前优惠券：" + coupons.toString());
					payOnlineView.setText("￥"
							+ (isCheckedWKB ? (amount.add(wkbServiceMoney)
									.intValue()) : amount.intValue()));
				} else {
					// Slot 0 undoes any applied coupon; with none applied nothing changes.
					if (couponsMoney != null) {
						amount = amount.add(couponsMoney);
						payOnlineView.setText("￥"
								+ ((isCheckedWKB) ? amount.add(wkbServiceMoney)
										.intValue() : amount.intValue()));
						couponsMoney = null;
						couponNum = null;
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.rl_title_left:
			finish();
			break;
		//选择是否包含悟空保
		case R.id.fl_wukongbao_select:
			selectWKB();
			break;
		//确认支付
		case R.id.tv_confirm_pay:
			// Only the service option goes through the auth-status check; both branches need a
			// date and a valid amount first.
			if(isCheckedWKB){		//选中悟空保
				if (beforeCreateOrderCheck()) {
					checkAuthStatus();	//检查状态
				}
			}else {					//未选中
				if (beforeCreateOrderCheck()) {
					// 检查完毕开始下单
					createOrder();
				}
			}
			break;
		//预约时间
		case R.id.bt_time:
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			int year = calendar.get(Calendar.YEAR);
			int monthOfYear = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			// Month and day are padded, so month 3 day 5 appends "0305", giving a yyyyMMdd number
			// that orders correctly as an integer.
			currentDate = String.valueOf(year) + formatMonthAndDay(monthOfYear + 1, dayOfMonth);
			DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					String selectDate = String.valueOf(year) + formatMonthAndDay(monthOfYear + 1, dayOfMonth);
					LogUtil.e("当前日期：" + Integer.valueOf(currentDate) + ",选择日期：" + selectDate);
					// Strictly later, so today's date is refused and clears orderDate.
					boolean after = Integer.valueOf(currentDate) < Integer.valueOf(selectDate);
					if (after) {
						orderTimeView.setText("您预约的手术时间为："+ year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
						// Month and day are not padded here; the lenient yyyy-MM-dd parse in
						// formatOrderDate still reads single digits.
						orderDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					} else {
						ToastUtil.showToast(context, "预约时间必须大于当前日期");
						orderTimeView.setText("请选择预约手术时间");
						orderDate = null;
					}
				}
			}, year, monthOfYear, dayOfMonth);
			dp.setTitle("请选择预约时间");
			dp.show();
			break;
		}
	}
	
	private void createOrder() {
		// The label always holds "￥" followed by an integer, so stripping the sign leaves a
		// parseable number that includes the service fee when it is ticked.
		float onLinePay = Integer.valueOf(payOnlineView.getText().toString().replace("￥", ""));
		// orderDate is known to be set because beforeCreateOrderCheck passed before this is
		// reached.
		long orderTime = formatOrderDate();

		NetworkManager.createOrderByFullPayment(
				BaseApplication.loginUser.getId(), book.getPid(),
				0,
				(couponsMoney == null) ? amount.intValue() : amount.add(couponsMoney).intValue(),
				onLinePay, // 线上支付
				0, // 医院支付
				orderTime, couponNum, isCheckedWKB ? 1 : 0, context);
		requestId = DataRequestTask.COMMAND_ID_CREATE_ORDER;
		LogUtil.e("全款支付下单数据：[用户ID:"+ BaseApplication.loginUser.getId()
				+ ",商品ID:"+ book.getPid() 
				+ ",在线支付:"+ onLinePay 
				+ ",订单金额:"+ ((couponsMoney == null) ?
						amount.intValue() : amount.add(couponsMoney).intValue())
				+ ",预约时间:"+ orderDate + "优惠券编号：" + couponNum
				+ ",是否选择美心安:"+ isCheckedWKB + "]");
	}

	private long formatOrderDate() {
		// Parses in the default time zone, so the timestamp is local midnight of the chosen day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(orderDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	// 状态 -2 和 0 需要先进行实名认证，其余状态直接下单
	private void checkAuthStatus() {
		// Values outside −3 to 4 fall to default and neither order nor prompt.
		switch (authStatus) {
		case -3:
			createOrder();
			break;
		case -2:
			showRNAuthDialog();
			break;
		case -1:
			createOrder();
			break;
		case 0:
			showRNAuthDialog();
			break;
		case 1:
			createOrder();
			break;
		case 2:
			createOrder();
			break;
		case 3:
			createOrder();
			break;
		case 4:
			createOrder();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void requestData(Object object) {
		super.requestData(object);
		// Each reply, error or success, closes the loading dialog first.
		dismissLoadingDialog();
		if (object instanceof ErrorBean) { // 异常错误
			ErrorBean errorBean = (ErrorBean) object;
			// Only a failed order creation opens the failure screen; a failed status request just
			// shows a toast.
			if (requestId == DataRequestTask.COMMAND_ID_CREATE_ORDER) {
				// 如果失败则进入订单跳转页面
				Intent intent = new Intent(context,
						OrderCreateFailActivity.class);
				intent.putExtra("reason", errorBean.msg);
				startActivity(intent);
			} else {
				ToastUtil.showToast(context,
						errorBean.error + ": " + errorBean.msg);
			}
		} else if (object instanceof TokenException) { // token出现异常
			TokenException tokenException = (TokenException) object;
			ToastUtil.showToast(context, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			// Also finishes the main activity, so the user is left at InterceptActivity.
			MainActivity.mInstance.finish();
			finish();
		} else if (object instanceof AccessStatus) { // 正常请求
			AccessStatus accessStatus = (AccessStatus) object;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS:
				AuthStatus authStatusData = (AuthStatus) accessStatus
						.getInfomation();
				if (authStatusData != null) {
					authStatus = authStatusData.getAuthStatus();
					LogUtil.e("用户状态获取成功：" + authStatus);
				} else {
					// Without fresh data the status cached on the logged-in user is used.
					authStatus = BaseApplication.loginUser.getAuth_status();
				}
				break;
			case DataRequestTask.COMMAND_ID_CREATE_ORDER:
				NewInsalmentOrder orderInfo = (NewInsalmentOrder) accessStatus
						.getInfomation();
				LogUtil.e("FullPaymentActivity订单详情：" + orderInfo);
				// A success reply without order data leaves the user on this screen.
				if (orderInfo != null) {
					Intent intent = new Intent(context,
							OrderCreateSucActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("origin", 0);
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
	
	private void selectWKB() {
		// Toggles the fee on the label only; amount itself never includes wkbServiceMoney.
		if (isCheckedWKB) {
			checkedWKBView.setVisibility(View.INVISIBLE);
			payOnlineView.setText("￥"+ amount.intValue());
			isCheckedWKB = false;
			ToastUtil.showToast(context, "您已取消悟空宝美心安");
		} else {
			checkedWKBView.setVisibility(View.VISIBLE);
			payOnlineView.setText("￥"
					+ amount.add(wkbServiceMoney).intValue());
			isCheckedWKB = true;
			ToastUtil.showToast(context, "感谢您选择悟空宝美心安");
		}
	}
	
	private void showRNAuthDialog() {
		AlertDialog.Builder rnAuthDialogBuilder = new AlertDialog.Builder(
				context);
		rnAuthDialogBuilder.setTitle("温馨提示");
		rnAuthDialogBuilder.setMessage("选择美心安服务需要进行实名验证，开始实名验证吗？");
		rnAuthDialogBuilder.setPositiveButton("开始认证",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent rnAuthIntent = new Intent(context,
								RNAuthStartActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("origin", 0);
						// Carries the same values createOrder would send, so the order can be
						// placed after verification.
						bundle.putSerializable("orderData", getOrderData());
						rnAuthIntent.putExtras(bundle);
						startActivity(rnAuthIntent);
					}
				});
		rnAuthDialogBuilder.setNegativeButton("取消认证",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog = rnAuthDialogBuilder.create();
		dialog.show();
	}

	/**
	 * 格式化月份、日期，如果<10，补0
	 * @param month
	 * @param day
	 * @return
	 */
	private String formatMonthAndDay(int month, int day){
		String formatMonth;
		String formatDay;
		// A single-digit value gains a leading zero: 3 gives "03", while 12 stays "12".
		if (String.valueOf(month).length() == 1) {
			formatMonth = 0 + String.valueOf(month);
		} else {
			formatMonth = String.valueOf(month);
		}
		if (String.valueOf(day).length() == 1) {
			formatDay = 0 + String.valueOf(day);
		} else {
			formatDay = String.valueOf(day);
		}
		return formatMonth + formatDay;
	}
	
	/**
	 * 切换订单金额，检查当前金额是否符合优惠券使用条件
	 * @return
	 */
	private boolean checkAvailableCoupons(){
		// Needs conditionInfo, which exists only when couponsList is non-null; both callers run
		// only in that case.
		boolean isAvailable = false;
		
		for (int i = 0; i < conditionInfo.length; i++) {
			// True as soon as the pre-coupon price reaches any one threshold.
			if (((couponsMoney == null) ? amount : amount.add(couponsMoney)).intValue() >= conditionInfo[i]) {
				isAvailable = true;
				break;
			}
		}
		return isAvailable;
	}
	
	/**
	 * 判断订单金额，预约时间是否符合要求
	 * @return
	 */
	private boolean beforeCreateOrderCheck(){
		boolean isCanontinue = false;
		// The date is checked before the amount, so a missing date is reported even when the
		// amount is also invalid.
		if (orderDate != null && orderDate.contains("-")) {
			if (!isAmountValid) {
				ToastUtil.showToast(context, "您的订单金额填写有误，请核查");
			} else  {
				isCanontinue = true;
			}
		} else {
			ToastUtil.showToast(context, "请选择您的预约手术时间^_^");
		} 
		return isCanontinue;
	}
	
	public OrderData getOrderData() {
		OrderData orderData = new OrderData();
		// 封装全款支付订单数据
		float onLinePay = Integer.valueOf(payOnlineView.getText().toString().replace("￥", ""));
		long orderTime = formatOrderDate();
		
		orderData.setUid(BaseApplication.loginUser.getId());
		orderData.setPid(book.getPid());
		orderData.setType(0);
		orderData.setAmount((couponsMoney == null) ? 
						amount.intValue() : amount.add(couponsMoney).intValue());
		orderData.setOnlinePay(onLinePay);
		orderData.setHospitalPay(0);
		orderData.setOrderTime(orderTime);
		orderData.setCouponNo(couponNum);
		orderData.setPolicy(isCheckedWKB ? 1 : 0);
		return orderData;
	}
	
	class MyClickSpan extends ClickableSpan {
		private String text;
		
		public MyClickSpan(String text){
			this.text = text;
		}
		
		@Override
		public void onClick(View widget) {
			// The target page is chosen by the id of the tapped TextView and sent as origin 1 or
			// 2.
			switch (widget.getId()) {
			case R.id.tv_customer_protocol:
				Intent customerProtocolIntent = new Intent(context, ProtocolActivity.class);
				customerProtocolIntent.putExtra("origin", 1);
				startActivity(customerProtocolIntent);
				break;
			case R.id.tv_contract_protocol:
				Intent contractProtocolIntent = new Intent(context, ProtocolActivity.class);
				contractProtocolIntent.putExtra("origin", 2);
				startActivity(contractProtocolIntent);
				break;
			}
			// Clears the tap highlight so the link does not stay tinted after it is clicked.
			avoidHintColor(widget);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			//设置文本的颜色
			ds.setColor(Color.parseColor("#ff6ba3"));      
			//超链接形式的下划线
			ds.setUnderlineText(true);
		}
		
		private void avoidHintColor(View view) {
			if (view instanceof TextView) {
				((TextView) view).setHighlightColor(getResources().getColor(
						android.R.color.transparent));
			}
		}
	}
	
	/**
	 * 监听订单金额变化
	 */
	class AmountChangeListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String orderMoney = orderMoneyView.getText().toString().trim();
			// An empty field or a zero blocks ordering through isAmountValid until a valid value is typed.
			if (TextUtils.isEmpty(orderMoney)) {
				ToastUtil.showToast(context, "请填写订单金额");
				isAmountValid = false;
				return;
			} else if (orderMoney.startsWith("0")) {
				ToastUtil.showToast(context, "订单金额最低1元");
				isAmountValid = false;
				return;
			}
			// An edit discards any chosen coupon. amount is rebuilt from the typed value, the coupon
			// money is forgotten, and the handler message then clears the coupon number and returns
			// the spinner to slot 0.
			amount = BigDecimal
					.valueOf(Integer.valueOf(orderMoney));
			amount = amount.multiply(RATE).setScale(0, BigDecimal.ROUND_HALF_UP);
			couponsMoney = null;
			// Without a coupon list there are no thresholds to check and no spinner slots to
			// reset.
			if (couponsList != null) {
				boolean isAvailabel = checkAvailableCoupons();
				Message msg = new Message();
				if (!isAvailabel) {
					msg.what = REFRESH_COUPONS_DATA;
					msg.obj = "当前金额暂无可用优惠券";
				} else {
					msg.what = REFRESH_COUPONS_DATA;
					msg.obj = "暂不使用";
				}
				mHandler.sendMessage(msg);
			}
			payOnlineView.setText("￥"
					+ ((isCheckedWKB) ? amount.add(wkbServiceMoney).intValue()
							: amount.intValue()));
			// Set only after every check has passed, so a later valid entry unblocks ordering
			// again.
			isAmountValid = true;
		}
		@Override
		public void afterTextChanged(Editable s) {}
	}
}
