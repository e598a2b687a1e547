/*
 * Lets a logged-in user build a free-form order: pick a hospital, enter a product name and an
 * amount, choose a future surgery date, optionally apply a coupon and add the 悟空宝 service. The
 * hospital and coupon lists arrive through requestData, and requestData also handles the
 * order-creation result. amount holds the order money after the 0.90 rate and after any applied
 * coupon; the coupon spinner, the amount watcher and mHandler all change amount, couponsMoney and
 * couponNum. On submit, beforeCreateOrderCheck runs first; with 悟空宝 selected, checkAuthStatus
 * decides between a real-name dialog and createOrder.
 */
package com.aldeno.activity;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.aldeno.entity.CustomOrderInfo;
import com.aldeno.entity.Hospital;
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

/**
 * 随意单Activity
 */
public class CustomPaymentActivity extends BaseNetActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; requestData reads it to tell a failed
	 * order-creation call from any other failed call.
	 */
	private static int requestId;

	private EditText orderMoneyView, productNameView;// 订单金额输入框、产品名称输入框
	private TextView orderTimeView, payOnlineView;// 预约手术时间、去支付金额
	private TextView customerProtocolView, contractProtocolView;// 《客户须知》、《服务合同》
	private TextView createOrderBtn;// 跳转支付按钮
	private Spinner hospitalNameView, couponView;// 医院名称、优惠券选择
	private ArrayAdapter<String> hospitalAdapter, couponsAdapter;// 医院选择适配器、优惠券选择适配器
	private ImageView checkedWKBView;// 是否选择悟空宝
	private FrameLayout checkedWKBLayout;// 是否选择悟空宝
	private RelativeLayout backBtn;// 返回上层
	/**
	 * Set to the current instance in onCreate; dialogs, toasts and intents built throughout this
	 * class use it.
	 */
	public static Context context;
	/**
	 * Added only to the displayed payable total when 悟空宝 is selected; amount itself never includes
	 * it, and the order sends only a policy flag of 1 or 0.
	 */
	private BigDecimal wkbServiceMoney = new BigDecimal(19);// 悟空保费用
	/**
	 * Applied once to each newly typed amount, with half-up rounding to whole yuan: 1000 becomes
	 * 900, and 999 gives 899.1, which rounds to 899.
	 */
	private final BigDecimal RATE = new BigDecimal(0.90);// 折扣率
	/**
	 * While a coupon is applied, amount already has couponsMoney subtracted from it, so amount
	 * plus couponsMoney gives back the discounted pre-coupon amount. couponsMoney is null when no
	 * coupon is applied.
	 */
	private BigDecimal amount = new BigDecimal(0), couponsMoney;// 总金额、优惠券金额
	private String couponNum, currentDate, orderDate, productName;// 优惠券编号、当前日期、订单日期、产品名称
	private int authStatus;// 实名认证状态
	private int hosId;// 医院编号
	private AlertDialog dialog;
	/**
	 * Set only by AmountChangeListener; beforeCreateOrderCheck refuses to submit while it is
	 * false.
	 */
	private boolean isAmountValid = false;// 金额有效
	private boolean isCheckedWKB; // 是否选择悟空宝

	private ArrayList<Hospital> hospitalsList;

	private String[] hospitalInfo, couponsInfo;// 医院信息集、优惠券信息集
	/**
	 * Minimum-amount thresholds, one per coupon; entry i belongs to spinner position i + 1,
	 * because position 0 is the "no coupon" entry.
	 */
	private int[] conditionInfo;

	private ArrayList<Coupons> couponsList;// 优惠券列表


    /**
     * Used both as the message code and as the value the handler switches on.
     */
    private static final int REFRESH_COUPONS_DATA = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_custom);
		context = this;
		initView();
		initData();

	}

	/**
	 * 初始化数据:
	 */
	private void initData() {
		// Without a logged-in user no request is sent, and the lists stay null until this screen
		// runs again.
		if (BaseApplication.loginUser != null) {
			NetworkManager.getHospitalCouponsList(
					BaseApplication.loginUser.getId(), context);
			// Marks the request whose error is handled next, as an earlier order left 32 here.
			requestId = DataRequestTask.COMMAND_ID_GET_HOSPITAL_COUPONS_LIST;
		} else {
			startActivity(new Intent(context, LoginActivity.class));
		}
	}

	/**
	 * 初始化控件:
	 */
	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		hospitalNameView = (Spinner) findViewById(R.id.sp_hospital);
		productNameView = (EditText) findViewById(R.id.et_product_name);
		orderMoneyView = (EditText) findViewById(R.id.et_amount);
		couponView = (Spinner) findViewById(R.id.sp_coupon);
		orderTimeView = (TextView) findViewById(R.id.tv_select_order_time);
		checkedWKBLayout = (FrameLayout) findViewById(R.id.fl_wukongbao_select);
		checkedWKBView = (ImageView) findViewById(R.id.iv_wukongbao_yes);
		customerProtocolView = (TextView) findViewById(R.id.tv_customer_protocol);
		contractProtocolView = (TextView) findViewById(R.id.tv_contract_protocol);
		payOnlineView = (TextView) findViewById(R.id.tv_pay_online);
		createOrderBtn = (TextView) findViewById(R.id.tv_confirm_pay);

		// The indices select the bracketed titles: in "同意《客户须知》" characters 2 to 8 are 《客户须知》, and
		// in the second text characters 1 to 7 are 《服务合同》.
		customerProtocolView.setText(getClickSpanBuilder("同意《客户须知》", 2, 8));
		contractProtocolView.setText(getClickSpanBuilder("和《服务合同》中的各项约定",
				1, 7));

		// A LinkMovementMethod is needed for the ClickableSpan to receive taps.
		customerProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
		contractProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
		backBtn.setOnClickListener(this);
		orderTimeView.setOnClickListener(this);
		checkedWKBLayout.setOnClickListener(this);
		createOrderBtn.setOnClickListener(this);
		// Every edit of the amount field recomputes amount and resets the coupon choice.
		orderMoneyView.addTextChangedListener(new AmountChangeListener());
	}

	/**
	 * 网络请求结果回调接口
	 */
	@Override
	public void requestData(Object data) {
		super.requestData(data);
		dismissLoadingDialog();
		// Errors go by requestId: a failed order opens the failure screen with the server message,
		// while any other failed request shows a toast and closes this screen.
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			if (requestId == DataRequestTask.COMMAND_ID_CREATE_ORDER) {// 下单请求失败
				Intent intent = new Intent(context, OrderCreateFailActivity.class);
				intent.putExtra("reason", errorBean.msg);
				startActivity(intent);
			} else {
				ToastUtil.showToast(context, errorBean.error + ": " + errorBean.msg);
				finish();
			}
		} else if (data instanceof TokenException) {
			ToastUtil.showToast(context, ((TokenException) data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
				// Both spinners are rebuilt from the server's lists; either list may be null, and
				// the builders then show a placeholder entry.
				case DataRequestTask.COMMAND_ID_GET_HOSPITAL_COUPONS_LIST:// 获取自定义订单信息请求成功
					CustomOrderInfo customOrderInfo = (CustomOrderInfo) accessStatus.getInfomation();
					hospitalsList = customOrderInfo.getHospitalsList();
					couponsList = customOrderInfo.getCouponsList();
					initHospitalSP();// 初始化医院选择
					initCouponsSP();// 初始化优惠券
					LogUtil.e("随意单数据：" + customOrderInfo.toString());
					break;

				case DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS:// 获取用户实名认证状态
					AuthStatus authStatusData = (AuthStatus) accessStatus
							.getInfomation();
					if (authStatusData != null) {
						authStatus = authStatusData.getAuthStatus();
						LogUtil.e("用户状态获取成功：" + authStatus);
					} else {
						// With no auth data in the response, the status cached on the logged-in
						// user is used instead.
						authStatus = BaseApplication.loginUser.getAuth_status();
					}
					break;

				default:
					break;
			}
			// Checked apart from the switch. A null order in a success response does nothing, and
			// the user stays on this screen.
			if (accessStatus.getType() == DataRequestTask.COMMAND_ID_CREATE_ORDER) {// 下单成功
				NewInsalmentOrder orderInfo = (NewInsalmentOrder) accessStatus.getInfomation();
				LogUtil.e("CustomPaymentActivity订单详情：" + orderInfo);
				if (orderInfo != null) {
					Intent intent = new Intent(context, OrderCreateSucActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("origin", 0);
					bundle.putSerializable("orderInfo",  orderInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * 初始化优惠券选择卡片
	 */
	private void initCouponsSP() {
		// couponsInfo has one more entry than conditionInfo because slot 0 is the "暂不使用" entry.
		if (couponsList != null) {
			couponsInfo = new String[couponsList.size() + 1];// 创建优惠券数组
			conditionInfo = new int[couponsList.size()];// 创建优惠券使用条件数组
			couponsInfo[0] = "暂不使用";// 设置第一项为"暂不使用优惠券"
			for (int i = 0; i < couponsList.size(); i++) {
				Coupons coupons = couponsList.get(i);
				BigDecimal condition = coupons.getCondition();
				// Thresholds are truncated to whole yuan by intValue.
				conditionInfo[i] = condition.intValue();
				couponsInfo[i + 1] = "￥" + coupons.getMoney().intValue() + "（优惠后满 "
						+ coupons.getCondition().intValue() + "元可用）";
			}
		} else {
			couponsInfo = new String[] { "暂无可用优惠券" };
		}

		couponsAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, couponsInfo);
		couponsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		couponView.setAdapter(couponsAdapter);
		couponView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				// Example: the pre-coupon amount is 900 and the coupon is worth 50 with an 800
				// threshold. Since 800 ≤ 900 the coupon applies, amount becomes 850, and the label
				// shows ¥850, or ¥869 with 悟空宝.
				if (position != 0) {// 如果用户选择的不是暂不使用优惠券
					// The threshold is compared with the discounted amount before any applied coupon,
					// matching the "优惠后满" label.
					int conditionAmount = conditionInfo[position - 1];// 优惠券满减条件
					LogUtil.e("第" + position + "张优惠券,满" + conditionAmount
							+ "可用;订单金额：" + amount.intValue());
					Message msg = new Message();
					// An amount of zero means nothing valid has been typed yet, so the selection
					// is reset through the handler.
					if (amount.intValue() == 0) {
						ToastUtil.showToast(mContext, "请输入订单金额");
						msg.what = REFRESH_COUPONS_DATA;
						msg.obj = "暂不使用";
						mHandler.sendMessage(msg);
					} else if (conditionAmount > (couponsMoney == null ? amount : amount.add(couponsMoney)).intValue()) {
						couponNum = null;
						ToastUtil.showToast(mContext, "优惠券不可用");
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
					} else {
						// Switching from one coupon to another first adds the old coupon's money
						// back, so that only one coupon is ever subtracted.
						if (couponsMoney != null) {
							amount = amount.add(couponsMoney);
						}
						Coupons coupons = couponsList.get(position - 1);
						couponNum = coupons.getCouponNum();
						couponsMoney = coupons.getMoney();
						amount = amount.subtract(couponsMoney);
						LogUtil.e("当前优惠券：" + coupons.toString());
						payOnlineView
								.setText("￥"
										+ (isCheckedWKB ? amount
										.add(wkbServiceMoney)
										.intValue() : amount
										.intValue()));// 去支付金额（+悟空宝）
					}
				} else if (couponsMoney != null) {// 暂不使用优惠券,若有操作优惠券，还原操作
					// Choosing position 0 undoes an applied coupon by adding its money back; with
					// no coupon applied, nothing changes.
					amount = amount.add(couponsMoney);
					payOnlineView.setText("￥"
							+ (isCheckedWKB ? amount.add(wkbServiceMoney)
							.intValue() : amount.intValue()));// 去支付金额（+悟空宝）
					couponsMoney = null;
					couponNum = null;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

    /**
     * 初始化医院选择卡片
     */
    private void initHospitalSP() {
        // The names are in the same order as hospitalsList, so a spinner position indexes both of
        // them.
        if (hospitalsList != null) {
            hospitalInfo = new String[hospitalsList.size()];
            for (int i = 0; i < hospitalsList.size(); i++) {
                Hospital hospital = hospitalsList.get(i);
                hospitalInfo[i] = hospital.getHosName();
            }
        } else {
            hospitalInfo = new String[]{"暂无医院数据"};
        }

        hospitalAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, hospitalInfo);
        hospitalAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hospitalNameView.setAdapter(hospitalAdapter);

        hospitalNameView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

				// The placeholder entry has no Hospital behind it, so hosId stays 0, which
				// beforeCreateOrderCheck reports as missing hospital data.
				if (!hospitalInfo[0].equals("暂无医院数据")) {
					Hospital hospital = hospitalsList.get(position);
					hosId = hospital.getHosId();
				}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 校验用户的实名认证状态：-2、0 需先实名认证，其余已知状态直接下单
     */
    private void checkAuthStatus() {
        // Reached only when 悟空宝 is selected. Values outside -3 to 4 match no case and neither
        // create an order nor show the dialog.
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

    /**
     * 选择或取消悟空宝
     */
    private void selectWKB() {
        // Only the label and the flag change here; amount is left untouched, so the 19 yuan fee is
        // added again each time the total is displayed.
        if (isCheckedWKB) {// 取消订阅
            checkedWKBView.setVisibility(View.INVISIBLE);
            payOnlineView.setText("￥" + amount.intValue());
            isCheckedWKB = false;
            ToastUtil.showToast(context, "您已取消悟空宝美心安");
        } else {// 确认订阅
            checkedWKBView.setVisibility(View.VISIBLE);
            payOnlineView.setText("￥" + amount.add(wkbServiceMoney).intValue());
            isCheckedWKB = true;
            ToastUtil.showToast(context, "感谢您选择悟空宝美心安");
        }
    }

    /**
     * 显示实名认证Dialog
     */
    private void showRNAuthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("选择美心安服务需要进行实名验证，开始实名验证吗？");
        builder.setPositiveButton("开始认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent rnAuthIntent = new Intent(context, RNAuthStartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("origin", 1);
                // The authentication screen receives the same order values that createOrder would
                // send, built from the current fields.
                bundle.putSerializable("orderData", getOrderData());
                rnAuthIntent.putExtras(bundle);
                startActivity(rnAuthIntent);
            }
        });

        builder.setNegativeButton("取消认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_title_left:
				finish();
				break;
			case R.id.tv_select_order_time:
				// Today's date is kept as yyyyMMdd so that the listener can compare dates as plain
				// integers.
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				int monthOfYear = calendar.get(Calendar.MONTH);
				int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

				// For example, month 3 and day 7 give "0307", which makes an eight-digit number
				// together with the year.
				currentDate = String.valueOf(year)
						+ formatMonthAndDay(monthOfYear + 1, dayOfMonth);

				DatePickerDialog dp = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								String selectDate = String.valueOf(year)
										+ formatMonthAndDay(monthOfYear + 1,
												dayOfMonth);
								LogUtil.e("当前日期："
										+ Integer.valueOf(currentDate)
										+ ",选择日期："
										+ selectDate);

								// The comparison is strict, so choosing today is rejected and
								// orderDate is reset to null.
								boolean after = Integer.valueOf(currentDate) < (Integer
										.valueOf(selectDate));
								if (after) {
									orderTimeView
											.setText("您预约的手术时间为："
													+ year
													+ "年"
													+ (monthOfYear + 1)
													+ "月" + dayOfMonth + "日");
									// The month and day are not zero-padded here;
									// formatOrderDate's pattern still parses this text.
									orderDate = year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth;
								} else {
									ToastUtil.showToast(context,
											"预约时间必须大于当前日期");
									orderTimeView.setText("请选择预约手术时间");
									orderDate = null;
								}

							}
						}, year, monthOfYear, dayOfMonth);
				dp.setTitle("请选择预约时间");
				dp.show();
				break;
			case R.id.fl_wukongbao_select:
				selectWKB();
				break;
			case R.id.tv_confirm_pay:
				if (isCheckedWKB) {
					if (beforeCreateOrderCheck()){
						checkAuthStatus();
					}
				} else {
					if (beforeCreateOrderCheck()){
						createOrder();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 日期格式化：规范日期格式，不够位的用0补齐
	 *
	 * @param month 月
	 * @param day   日
	 * @return 月日拼接的字符串
	 */
	private String formatMonthAndDay(int month, int day) {
		String formatMonth, formatDay;
		// Pads single-digit values with a leading zero, so (3, 7) gives "0307" and (11, 25) gives
		// "1125".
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
	 * 将预约日期转换为时间戳
	 *
	 * @return 预约时间（毫秒）
	 */
	private long formatOrderDate() {
		// Parses orderDate in the device's default time zone and returns the milliseconds at
		// midnight of that day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = format.parse(orderDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 检查当前金额是否足够使用优惠券
	 *
	 * @return true:有可用的优惠券
	 */
	private boolean checkAvailableCoupons() {
		// Tests the pre-coupon amount against every threshold. With thresholds of 800 and 1000 and
		// an amount of 900, the first threshold already returns true.
		for (int i = 0; i < conditionInfo.length; i++) {
			if ((couponsMoney == null ? amount : amount.add(couponsMoney)).intValue() >= conditionInfo[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建分期订单前校验必要项
	 * @return 通过校验:true
	 */
	private boolean beforeCreateOrderCheck() {
		boolean result = false;
		productName = productNameView.getText().toString().trim();
		// The checks run in order and only the first failing one is shown to the user.
		if (hosId == 0) {
			ToastUtil.showToast(context, "暂无医院数据，请重新进入本页面");
		} else if (TextUtils.isEmpty(productName)) {
			ToastUtil.showToast(context, "请输入产品名称");
		} else if (orderDate==null ||!orderDate.contains("-")) {
			ToastUtil.showToast(context, "请选择您的预约手术时间^_^");
		} else {
			if (!isAmountValid) {
				ToastUtil.showToast(context, "您的订单金额填写有误，请核查");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 协议文字点击段落设置
	 *
	 * @param content    文本
	 * @param startIndex 开始位置
	 * @param endIndex   结束位置
	 * @return 设置好的SpannableStringBuilder
	 */
	private SpannableStringBuilder getClickSpanBuilder(String content,
													   int startIndex, int endIndex) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		MyClickSpan clickSpan = new MyClickSpan(content.substring(startIndex,
				endIndex));
		builder.setSpan(clickSpan, startIndex, endIndex,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public OrderData getOrderData() {
		OrderData orderData = new OrderData();
		long orderTime = formatOrderDate();
		orderData.setUid(BaseApplication.loginUser.getId());
		// The server gets the discounted amount before any coupon, with the coupon given by its
		// number: an amount of 850 under a 50 coupon is sent as 900.
		orderData.setAmount(couponsMoney == null ? amount.intValue()
				: amount.add(couponsMoney).intValue());
		orderData.setOrderTime(orderTime);
		orderData.setHosId(hosId);
		orderData.setProductName(productName);
		orderData.setCouponNo(couponNum);
		orderData.setPolicy(isCheckedWKB ? 1 : 0);
		return orderData;
	}

	/**
	 * 提交随意单订单
	 */
	private void createOrder() {
		long orderTime = formatOrderDate();
		// Sends the same amount rule as getOrderData, so the coupon's money is added back and only
		// couponNum identifies the coupon.
		NetworkManager.createOrderByCustomPayment(BaseApplication.loginUser.getId(),
				couponsMoney == null ? amount.intValue()
						: amount.add(couponsMoney).intValue(), orderTime, hosId,
				productName, couponNum, isCheckedWKB ? 1 : 0, context);
		// Marks this request so that an ErrorBean arriving in requestData opens the order-failure
		// screen.
		requestId = DataRequestTask.COMMAND_ID_CREATE_ORDER;
		LogUtil.e(new StringBuilder("随意单下单数据：[用户ID:")
				.append(BaseApplication.loginUser.getId()).append(",医院ID:").append(hosId)
				.append(",产品名称:").append(productName).append(",订单金额:")
				.append(couponsMoney == null ? amount.intValue()
						: amount.add(couponsMoney).intValue())
				.append(",预约时间:").append(orderDate).append("优惠券编号：")
				.append(couponNum).append(",是否选择美心安:").append(isCheckedWKB)
				.append("]").toString());
	}

	/**
	 * 金额改变监听器
	 */
	class AmountChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Reads the whole field on every keystroke. amount is rebuilt from scratch, so any
			// coupon subtraction is discarded: the coupon money is forgotten here, and the refresh
			// message clears the coupon number to match.
			String orderMoney = orderMoneyView.getText().toString().trim();
			// An empty field or a leading zero leaves amount at its old value but marks it
			// invalid, so submitting is blocked; "0" and "05" are both rejected.
			if (TextUtils.isEmpty(orderMoney)) {
				ToastUtil.showToast(context, "请填写订单金额");
				isAmountValid = false;
			} else if (orderMoney.startsWith("0")) {
				ToastUtil.showToast(context, "订单金额最低1元");
				isAmountValid = false;
			} else {
				// Example: typing 995 gives 995 × 0.90 = 895.5, which rounds half up to 896.
				amount = BigDecimal.valueOf(Integer.valueOf(orderMoney));
				amount = amount.multiply(RATE).setScale(0,
						BigDecimal.ROUND_HALF_UP);
				couponsMoney = null;
				// With no coupon list the coupon spinner holds only a placeholder, and there are
				// no thresholds to check.
				if (couponsList != null) {
					boolean isAvailable = checkAvailableCoupons();
					Message msg = new Message();
					if (isAvailable) {
						msg.what = REFRESH_COUPONS_DATA;
						msg.obj = "暂不使用";
						mHandler.sendMessage(msg);
					} else {
						msg.what = REFRESH_COUPONS_DATA;
						msg.obj = "当前金额暂无可用优惠券";
						mHandler.sendMessage(msg);
					}
				}
				// The payable label shows the rounded amount, plus 19 when 悟空宝 is selected.
				payOnlineView
						.setText("￥"
								+ (isCheckedWKB ? amount.add(wkbServiceMoney)
								.intValue() : amount.intValue()));// 去支付金额（+悟空宝）
				isAmountValid = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

    /**
     * Resets the coupon choice: the coupon number is forgotten, entry 0 is relabelled and then
     * selected, and selecting it adds any applied coupon's money back.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's thread after the listener returns, so the spinner reset
            // happens outside the selection callback that asked for it.
            switch (msg.arg1) {
                case REFRESH_COUPONS_DATA:
                    //清空当前优惠券编号数据
                    couponNum = null;
                    // couponsMoney is left to the position-0 callback, which adds it back and clears
                    // it; after an amount edit the listener has already cleared it.
                    //更新优惠券选择为"暂不使用"
                    couponsInfo[0] = (String) msg.obj;
                    couponsAdapter.notifyDataSetChanged();
                    // Selecting position 0 runs the coupon spinner's listener, so the relabelled
                    // entry also becomes the active choice.
                    couponView.setSelection(0, true);
                    break;

                default:
                    break;
            }
        }
    };

	/**
	 * 点击片段设置
	 */
	class MyClickSpan extends ClickableSpan {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public MyClickSpan(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View widget) {
			// One span class serves both links; the tapped TextView's id picks the protocol page,
			// with origin 1 for the customer notice and 2 for the contract.
			switch (widget.getId()) {
				case R.id.tv_customer_protocol:// 客户须知
					Intent customerProtocolIntent = new Intent(context, ProtocolActivity.class);
					customerProtocolIntent.putExtra("origin", 1);
					startActivity(customerProtocolIntent);
					break;
				case R.id.tv_contract_protocol:// 服务合同
					Intent contractProtocolIntent = new Intent(context, ProtocolActivity.class);
					contractProtocolIntent.putExtra("origin", 2);
					startActivity(contractProtocolIntent);
					break;

				default:
					break;
			}
			avoidHintColor(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link text in a pink color with an underline, replacing the default link
			// styling.
			ds.setColor(Color.parseColor("#ff6ba3"));
			ds.setUnderlineText(true);
		}

		/**
		 * 去掉点击之后的背景色
		 *
		 * @param view 被点击的控件
		 */
		private void avoidHintColor(View view) {
			// A highlight color of 0 is fully transparent, so no colored background is left behind
			// after the tap.
			if (view instanceof TextView) {
				((TextView) view).setHighlightColor(0);
			}
		}
	}
}
