/*
 * Runs an instalment checkout screen. It reads a product booking from the launching Intent, shows
 * the product's details and an editable order amount, and lets the user pick an instalment plan, a
 * coupon, an optional fixed-fee add-on and an appointment date before sending the order to the
 * server. The post-coupon amount, the applied coupon's money and its number live in shared fields.
 * Amount edits, coupon picks and add-on toggles recompute the online payment through
 * computeOnlinePay and the plan list through computeInsalment, map2StringArray and
 * initInsalmentSPAdapter. Any part of the amount above the remaining quota is paid online, and
 * plans are computed on the smaller of amount and quota. Server replies arrive in requestData,
 * which uses the static requestId to tell which request an error belongs to.
 */
package com.aldeno.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.aldeno.entity.Coupons;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.NewInsalmentOrder;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * @Description: 分期页面
 */

public class InsalmentActivity extends BaseNetActivity implements View.OnClickListener{
    /**
     * Must stay 0: senders set only what and obj, and mHandler switches on arg1, which keeps its
     * default of 0, so every posted message matches this case.
     */
    private final static int REFRESH_COUPONS_DATA = 0;
	/**
	 * Static, so it is shared by every instance of this screen; it holds the kind of the last
	 * request sent, which decides how requestData handles an ErrorBean.
	 */
	private static int requestId;
	private RelativeLayout backBtn;//返回键
	private TextView productNameView;//产品名称
	private TextView hospitalNameView;//医院名称
	private TextView hospitalAddrView;//医院地址
	private TextView orderTypeView;//订单类型
	private TextView orderTimeView;//预约手术时间
	private EditText amountView;//订单总金额
	private Spinner couponView;//优惠券
    private Spinner periodSelectView;//分期选择
    private TextView instalmentAmountView;//分期金额
    private TextView residualPaymentView;//尾款

    private FrameLayout checkedWKBLayout;//点击选择悟空宝
 	private ImageView checkedWKBView;//悟空宝选择标记
 	private TextView customerProtocolView;//客户须知
 	private TextView contractProtocolView;//合同服务项目
 	private TextView onlinePayView;//在线支付金额
 	private TextView submitBtn;//提交按钮

    private String[] insalmentData;//分期数据
    private String[] couponInfo;//优惠信息
    /**
     * Static handle to the running instance, set in onCreate; toasts and the span click handler
     * use it to start activities.
     */
    public static Context context;
 	private NewBook insalmentBook;//商品类
 	/**
 	 * Order amount after any applied coupon; adding couponsMoney back gives the amount the user
 	 * entered, which is what createOrder sends.
 	 */
 	private BigDecimal amount;//订单金额
 	/**
 	 * Dividing by 1 leaves the value unchanged, so the divide in initData only rounds the amount
 	 * to a whole number.
 	 */
 	private final BigDecimal RATE = new BigDecimal(1);//倍率
 	private boolean isAmountValid = true;//订单金额填写正确
 	/**
 	 * Built from the double 19.00, which is exact, so intValue gives 19 in computeOnlinePay.
 	 */
 	private BigDecimal wkbServiceMoney = new BigDecimal(19.00);//选择悟空宝费用
 	/**
 	 * Credit still available for instalments; the amount above it is paid online, and plans are
 	 * capped at it.
 	 */
 	private BigDecimal quotaLeft;//剩余额度
 	private boolean isCheckedWKB;//是否选择悟空宝

    private String currentInsalmentData;//当前选择的分期金额
    /**
     * Same order as insalmentData, so a spinner position indexes both; stays null when the plan
     * labels come from the Intent.
     */
    private int[] insalmentPeriods;//分期期数
    private ArrayList<Coupons> couponsList;//优惠券数据
 	private String currentDate;//当前日期
 	private String orderDate;//预约手术时间
 	private String resultOnlinePay = "￥"; //在线支付金额
 	/**
 	 * Coupon number sent with the order; null when no coupon is applied or a chosen one was
 	 * rejected.
 	 */
 	private String couponNum;//后台返回的优惠券编号
    /**
     * Period count sent with the order; 6 when no period array exists, otherwise the period of the
     * selected plan.
     */
    private int currentPeriod; //当前选的分期期数
    private ArrayAdapter<String> couponsAdapter;
    /**
     * Money of the applied coupon, or null when none is applied; adding it to amount undoes the
     * coupon.
     */
    private BigDecimal couponsMoney;//优惠券金额
    /**
     * Minimum amounts of the coupons, aligned with couponsList, so coupon spinner position p uses
     * index p-1.
     */
    private int[] conditionInfo;//满足优惠券分期金额

    @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      //去除标题
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_pay_instalment);
		 // Stored before initView and initData run, because both reach code that uses the static
		 // context.
		 context = this;
		 initView();
		 initData();
	}
	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		 //从引导页接受返回的数据
		 Intent intent = getIntent();
		 Bundle bundle = intent.getExtras();
		 // The caller must put a NewBook under "book"; a missing extra makes the calls below fail.
		 insalmentBook = (NewBook)bundle.getSerializable("book");
		 LogUtil.e("分期引导页返回："+insalmentBook.toString());
		 productNameView.setText(insalmentBook.getProductName());
		 hospitalNameView.setText(insalmentBook.getHospitalName());
		 hospitalAddrView.setText(insalmentBook.getHospitalAddr());
		 orderTypeView.setText("分期支付");
		 // Scale 0 with HALF_UP rounds to whole units, e.g. 5999.50 becomes 6000.
		 amount = insalmentBook.getAmount().divide(RATE, 0,BigDecimal.ROUND_HALF_UP);
		 amountView.setText(amount.intValue()+"");
		 //剩余额度
		 quotaLeft = insalmentBook.getQuotaLeft();
		 // Shows the quota truncated to whole units by intValue, not the amount to be
		 // instalmented.
		 instalmentAmountView.setText("￥"+quotaLeft.intValue());
		 //计算在线支付金额
		 resultOnlinePay = computeOnlinePay(amount.intValue()+"");
		 onlinePayView.setText("￥"+resultOnlinePay);
         // Plan labels may come ready-made from the launching screen; if so, insalmentPeriods
         // stays null and currentPeriod keeps its default of 6.
         insalmentData = bundle.getStringArray("insalmentData");
         //无分期，需要动态计算
         if (insalmentData==null) {
            // Plans cover only the credited part; e.g. amount 8000 and quota 5000 give plans on
            // 5000, and the remaining 3000 is the online payment.
            computeInsalment(quotaLeft.intValue()>amount.intValue()?amount:quotaLeft);
             initInsalmentSPAdapter();
        }else {
		       initInsalmentSPAdapter();
        }
         //初始化优惠券选择
        couponsList = insalmentBook.getCouponsList();
        // A null list makes initCouonsSPAdapter show a single placeholder entry that applies no
        // coupon.
        initCouonsSPAdapter();

        // Added after the amount field was filled above; adding it first would run onTextChanged
        // for the initial text and reset coupons and plans during setup.
        amountView.addTextChangedListener(new AmountChangeListener());
	}
 	/**
	  * @Description: 请求分期信息
	  */
	private void getInsalmentInfo(String pid) {
		 // Records the request kind right after sending, so an ErrorBean for it shows a toast
		 // instead of opening the failure page.
		 NetworkManager.getInstalmentInfo(pid,context);
		 requestId = DataRequestTask.COMMAND_ID_GET_INSTALMENT_BY_AMOUNT;
	}
	/**
	 * @Description: 初始化组件
	 */
	private void initView() {
		 backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		 productNameView = (TextView) findViewById(R.id.tv_product_name);
		 hospitalNameView = (TextView) findViewById(R.id.tv_hospital_name);
		 hospitalAddrView = (TextView) findViewById(R.id.tv_hospital_addr_name);
		 orderTypeView = (TextView) findViewById(R.id.tv_order_type_name);
		 orderTimeView = (TextView) findViewById(R.id.tv_select_order_time);
		 amountView = (EditText) findViewById(R.id.et_amount);
		 couponView = (Spinner) findViewById(R.id.sp_coupon);
		 instalmentAmountView = (TextView) findViewById(R.id.tv_instalment_amount);
		 periodSelectView = (Spinner) findViewById(R.id.sp_period_select);
		 residualPaymentView = (TextView) findViewById(R.id.tv_residual_payment);
		 checkedWKBLayout = (FrameLayout) findViewById(R.id.fl_wukongbao_select);
		 checkedWKBView = (ImageView) findViewById(R.id.iv_wukongbao_yes);
		 customerProtocolView = (TextView) findViewById(R.id.tv_customer_protocol);
		 contractProtocolView = (TextView) findViewById(R.id.tv_contract_protocol);
		 onlinePayView = (TextView) findViewById(R.id.tv_pay_online);
		 submitBtn = (TextView) findViewById(R.id.tv_confirm_pay);
		 //点击事件
		 customerProtocolView.setText(getClickSpanBuilder("同意《客户须知》",2,8));
	     contractProtocolView.setText(getClickSpanBuilder("和《服务合同》中的各项约定",1,7));
	     // ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
	     customerProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
	     contractProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
	     backBtn.setOnClickListener(this);
	     orderTimeView.setOnClickListener(this);
	     checkedWKBLayout.setOnClickListener(this);
	     submitBtn.setOnClickListener(this);
	}
	@Override
    public void requestData(Object object) {
        super.requestData(object);
        dismissLoadingDialog();
        // Handles errors first: after an order request the reason goes to a failure page; other
        // errors are shown as a toast with code and message.
        if(object instanceof ErrorBean){
            ErrorBean bean = (ErrorBean) object;
            if(requestId==DataRequestTask.COMMAND_ID_CREATE_ORDER_INSTALMENT){
                 Intent intent = new Intent(context,OrderCreateFailActivity.class);
                 intent.putExtra("reason", bean.msg);
                 startActivity(intent);
            }else{
                ToastUtil.showToast(context, bean.error+": "+bean.msg);
            }
      }else if(object instanceof TokenException){
            TokenException bean = (TokenException)object;
            ToastUtil.showToast(context, bean.msg);
            Intent intent = new Intent(mContext,InterceptActivity.class);
            startActivity(intent);
            // An expired token closes both this screen and the main screen, leaving the intercept
            // screen on top.
            MainActivity.mInstance.finish();
            finish();
            return;
      }else if(object instanceof AccessStatus){
           AccessStatus as = (AccessStatus) object;
           switch(as.getType()){
              // The server returns periods mapped to monthly amounts; converting them also fills
              // insalmentPeriods, so plan picks update currentPeriod.
              case DataRequestTask.COMMAND_ID_GET_INSTALMENT_BY_AMOUNT:
                 @SuppressWarnings("unchecked")
                 TreeMap<Integer,Object> insalmentData = (TreeMap<Integer,Object>)as.getInfomation();
                 //初始化分期适配器
                 map2StringArray(insalmentData);
                 initInsalmentSPAdapter();
                break;
              // A null order opens no page and the screen stays open; a non-null one goes to the
              // success page and this screen closes.
              case DataRequestTask.COMMAND_ID_CREATE_ORDER_INSTALMENT://生成分期订单数据
                 NewInsalmentOrder order = (NewInsalmentOrder) as.getInfomation();
                 LogUtil.e("InsalmentActivity订单详情："+order);
                 if(order!=null){
                     Intent intent = new Intent(context,OrderCreateSucActivity.class);
                     Bundle bundle = new Bundle();
                     // Origin 3 tells the success page the order came from this instalment flow.
                     bundle.putInt("origin", 3);//跳转分期支付
                     bundle.putSerializable("orderInfo", order);
                     intent.putExtras(bundle);
                     startActivity(intent);
                     finish();
                 }
                break;
          }
     }
   }
	
	/**
	 * 将返回的Map值转换为String数组
	 * @param insalmentData
	 */
	private void map2StringArray(TreeMap<Integer,Object> insalmentData) {
		   // TreeMap iterates keys in ascending order, so both arrays run from the shortest period
		   // to the longest and share positions.
		   this.insalmentData = new String[insalmentData.size()];
		   this.insalmentPeriods = new int[insalmentData.size()];
		   int i =0;
		   Set<Integer> set = insalmentData.keySet();
		   Iterator<Integer> iterator = set.iterator();
		   while (iterator.hasNext()) {
			    Integer key = iterator.next();
			    String monthlyMoney = String.valueOf(insalmentData.get(key));
			    insalmentPeriods[i] = key;
			    // Label is monthly amount, "x", then the period count, e.g. key 3 with 1666.67
			    // gives "1666.67x3期（0息）".
			    this.insalmentData[i] = monthlyMoney+"x"+key+"期（0息）";
			    LogUtil.e("分期数据初始化完毕..."+this.insalmentData[i]);
			    i++;
		   }
	}

	/**
	 * @Description: spinner-分期选择适配器
	 */
	private void initInsalmentSPAdapter() {
		      // With no plans the spinner shows one placeholder row so it is never empty.
		      if(insalmentData==null){
		    	   insalmentData = new String[]{"暂无分期数据"};
		      }
		      // Resets the period to the first (shortest) plan each time the list is rebuilt,
		      // matching position 0, which the spinner shows first.
		      if(insalmentPeriods == null){
		    	  currentPeriod = 6;
		      }else{
		    	  currentPeriod = insalmentPeriods[0];
		      }
		      ArrayAdapter<String> adapter = new ArrayAdapter<String>(InsalmentActivity.this, android.R.layout.simple_spinner_dropdown_item,insalmentData);
			  periodSelectView.setAdapter(adapter);
			  // Replaces the previous listener; it copies the picked label and, when periods are
			  // known, the matching period count.
			  periodSelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						currentInsalmentData = insalmentData[position];
						//分期期数可能尚未初始化（如分期数据由引导页传入）
						if(insalmentPeriods != null){
							currentPeriod = insalmentPeriods[position];
						}
						LogUtil.e("当前所选分期：["+currentInsalmentData+"]");
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
			  });
	}
	/**
	 * 优惠券-初始化数据
	 */
	private void initCouonsSPAdapter() {
		  if(couponsList!=null){
			   // One extra slot at index 0 for the no-coupon row, so coupon i sits at spinner
			   // position i+1.
			   couponInfo = new String[couponsList.size()+1];
			   conditionInfo = new int[couponsList.size()];
			   couponInfo[0] = "暂不使用";
			   for (int i = 0; i < couponsList.size(); i++) {
				    Coupons bean = couponsList.get(i);
				    BigDecimal condition = bean.getCondition();
				    // Stored as whole units by intValue, matching the whole-unit amounts it is
				    // compared with.
				    conditionInfo[i] = condition.intValue();
			        couponInfo[i+1] = "￥"+bean.getMoney().intValue()+"（满 "+bean.getCondition().intValue()+"元可用）";
			   } 
		  }else{
			   couponInfo = new String[]{"暂无可用优惠券"};
		  }
		  couponsAdapter = new ArrayAdapter<String>(InsalmentActivity.this, android.R.layout.simple_spinner_dropdown_item, couponInfo);
		  couponsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  couponView.setAdapter(couponsAdapter);
		  couponView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id) {
                      // Position 0 is the no-coupon row; any other position refers to
                      // couponsList[position-1].
                      if(position!=0){
                            //判断是否满足优惠条件
                            int conditionAmount = conditionInfo[position-1];
                            LogUtil.e("第"+position+"张优惠券优惠券编号："+couponsList.get(position-1).getCouponNum()+",满"+conditionAmount+"可用;订单金额："+amount.intValue());
                            Message msg = new Message();
                            // The amount compared here has any earlier applied coupon added back.
                            if(conditionAmount>(couponsMoney==null?amount:amount.add(couponsMoney)).intValue()){
                                couponNum = null;
                                ToastUtil.showToast(mContext, "优惠券不可用");
                                // Both branches post the same reset and differ only in the text
                                // put on row 0, chosen by whether any coupon fits the entered
                                // amount.
                                if(checkAvailableCoupons()){
	                              msg.what = REFRESH_COUPONS_DATA;
	                              msg.obj = "暂不使用";
	                              mHandler.sendMessage(msg);
                                }else{
		  	   	                  msg.what = REFRESH_COUPONS_DATA;
		  	   	                  msg.obj = "当前金额暂无可用优惠券";
		  	   	                  mHandler.sendMessage(msg);
                                }
                            }else{
                                  //取消已使用的优惠券信息
                                  if(couponsMoney!=null){
                                	  amount = amount.add(couponsMoney);
                                  }
                                  Coupons bean = couponsList.get(position-1);
                                  couponNum = bean.getCouponNum();
                                  couponsMoney = bean.getMoney();
                                  amount = amount.subtract(couponsMoney);
                                  //修改支付金额
                                  resultOnlinePay = computeOnlinePay(amount.intValue()+"");
                                  onlinePayView.setText("￥"+resultOnlinePay);
                                  //修改分期选择
                                  if(quotaLeft.intValue()>amount.intValue()){
                                      computeInsalment(amount);
                                  }else{
                                      computeInsalment(quotaLeft);
                                  }
                                  initInsalmentSPAdapter();
                                  LogUtil.e("当前优惠券："+bean.toString());
                            }
                      }else{
	                        //不使用优惠券，恢复订单金额
                    	  if(couponsMoney!=null){
                    		  // Undoes the coupon and recomputes payment and plans; with no coupon
                    		  // applied, picking row 0 changes nothing.
                    		  amount = amount.add(couponsMoney);
                    		     //修改支付金额
                                  resultOnlinePay = computeOnlinePay(amount.intValue()+"");
	                              onlinePayView.setText("￥"+resultOnlinePay);
                                  //修改分期选择
                                  if(quotaLeft.intValue()>amount.intValue()){
                                      computeInsalment(amount);
                                  }else{
                                      computeInsalment(quotaLeft);
                                  }
                                  initInsalmentSPAdapter();
                    		      // Cleared only after the recomputation above, which needs the
                    		      // coupon-free amount but reads only amount.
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
		  case R.id.rl_title_left:
			    this.finish();
			    break;
		  case R.id.tv_select_order_time://year,monthOfYear+1,dayOfMonth
			    Calendar calendar = Calendar.getInstance(Locale.CHINA);
		        int year = calendar.get(Calendar.YEAR);
		        int monthOfYear = calendar.get(Calendar.MONTH);
		        int dayOfMonth = calendar.get(Calendar.DATE);
		        // Today as year followed by two-digit month and day, so comparing the strings as
		        // integers follows calendar order.
		        currentDate = String.valueOf(year)+formatMonthAndDay(monthOfYear+1,dayOfMonth);
			    DatePickerDialog dp = new DatePickerDialog(InsalmentActivity.this,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                         //当前日期校验
					    String selectDate = String.valueOf(year)+formatMonthAndDay(monthOfYear+1,dayOfMonth);
					    LogUtil.e("当前日期："+Integer.valueOf(currentDate)+",选择日期："+selectDate);
					    // Strictly after today; picking today itself is rejected and clears the
					    // date.
					    boolean isAfterDate = Integer.valueOf(currentDate)<Integer.valueOf(selectDate);
						if(isAfterDate){
	                        orderTimeView.setText("您预约的手术时间为："+year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
				            // Month and day are not zero-padded here; formatOrderDate still parses
				            // them because SimpleDateFormat accepts fewer digits than the pattern
				            // when parsing.
				            orderDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
						}else{
							ToastUtil.showToast(context, "预约时间必须大于当前日期");
							orderTimeView.setText("请选择预约手术时间");
							orderDate = null;
						}
					}
				},year,monthOfYear,dayOfMonth);
			    dp.setTitle("请选择预约时间");
			    dp.show();
			    break;
		  case R.id.fl_wukongbao_select:
			    selectWKB();
			    break;
		  case R.id.tv_confirm_pay:
			    if(beforeCreateOrderCheck()){
			    	createOrder();//下单
			    }
			    break;
		}
  }
  /**
    * 订单快速下单接口
    */
    private void createOrder() {
           // Read back from the label that computeOnlinePay fills with a whole number; used only
           // in the log below.
           float onLinePay = Integer.valueOf(onlinePayView.getText().toString().replace("￥", ""));
           // Called only after beforeCreateOrderCheck has confirmed that orderDate is set.
           long orderTime = formatOrderDate();
           // Sends the amount as entered (coupon added back), the chosen period, the date in
           // milliseconds, the add-on flag as 1 or 0 and the coupon number, which may be null.
           NetworkManager.createOrderByInstalment(
                    BaseApplication.loginUser.getId(),
                    insalmentBook.getPid(),
                    couponsMoney==null?amount.intValue():amount.add(couponsMoney).intValue(),
                    currentPeriod, 
                    orderTime,
                    isCheckedWKB?1:0,
                    couponNum,
                    context);
           // Set so that an ErrorBean reply opens the order failure page.
           requestId = DataRequestTask.COMMAND_ID_CREATE_ORDER_INSTALMENT;
           LogUtil.e(new StringBuilder().append("全款支付下单数据：[").append("用户ID:").append(BaseApplication.loginUser.getId())
                    .append(",商品ID:").append(insalmentBook.getPid()).append(",在线支付:").append(onLinePay).append(",订单金额:").append(couponsMoney==null?amount.intValue():amount.add(couponsMoney).intValue())
                    .append(",预约时间:").append(orderDate).append(",是否选择美心安:").append(isCheckedWKB).append("优惠券编号："+couponNum).append("]").toString());
   }
    /**
     * @Description: 格式化时间
     */
    private long formatOrderDate() {
    	   // Parses in the default time zone, so the result is local midnight of the chosen day in
    	   // epoch milliseconds.
    	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	   Date orderDate = null;
		try {
			orderDate = sdf.parse(this.orderDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return orderDate.getTime();
	}

	/**
     * 下单前校验
     * @return
     */
    private boolean beforeCreateOrderCheck() {
		   boolean canCreate = false;
		   // A date is present only after a valid pick, where it is stored in year-month-day form
		   // containing "-".
		   if(orderDate!=null&&orderDate.contains("-")){
			    if(isAmountValid==false){
				   ToastUtil.showToast(context,"您的订单金额填写有误，请核查");
			    }else if(isAmountValid==true&&amount.intValue()<100){
				   ToastUtil.showToast(context,"分期订单金额必须大于100元");
			    }else{
				   canCreate = true;
			    }
		   }else{
			   ToastUtil.showToast(context,"请选择您的预约手术时间^_^");
		   }
		return canCreate;
	}

	/**
     * @Description: 选择悟空宝
     */
    private void selectWKB() {
           // Toggles the add-on only while the amount is valid; the flag is changed before
           // computeOnlinePay, which reads it.
           if(isCheckedWKB){
                 //判断输入框是否有误
                 if(isAmountValid==false){
             	   ToastUtil.showToast(context, "您的订单金额输入有误，请正确输入");
                 }else{
	                   isCheckedWKB = false;
	                   resultOnlinePay = computeOnlinePay(amount.intValue()+"");
	                   onlinePayView.setText("￥"+resultOnlinePay);
	                   checkedWKBView.setVisibility(View.INVISIBLE);
	                   ToastUtil.showToast(context, "您已取消悟空宝美心安");
                 }
           }else{
                  //判断输入框是否有误
                 if(isAmountValid==false){
             	   ToastUtil.showToast(context, "您的订单金额输入有误，请正确输入");
                 }else{
	                   // Turning the add-on on adds its fee to the online payment even when the
	                   // whole amount fits within the quota.
	                   isCheckedWKB = true;
	                   resultOnlinePay = computeOnlinePay(amount.intValue()+"");
	                   onlinePayView.setText("￥"+resultOnlinePay);
	                   checkedWKBView.setVisibility(View.VISIBLE);
	                   ToastUtil.showToast(context, "感谢您选择悟空宝美心安^_^");
                 }
          }
  }
   /**
     * @Description: 格式化时间
     */
    private String formatMonthAndDay(int month,int day){
    	   String fMonth = null;
    	   String fDay = null;
		   // Pads one-digit values with a leading zero, e.g. (3, 7) gives "0307" and (12, 25)
		   // gives "1225".
		   if(String.valueOf(month).length()==1){
			    fMonth = 0+String.valueOf(month);
		   }else{
			    fMonth = String.valueOf(month);
		   }
		   if(String.valueOf(day).length()==1){
			   fDay = 0+String.valueOf(day);
		   }else{
			   fDay = String.valueOf(day);
		   }
      	return fMonth+fDay;
    }
    /**
     * 计算在线支付金额
     * @param oAmount
     */
    private String computeOnlinePay(String oAmount) {
           String onlinePay;
           // Callers pass whole-number strings; the scale-0 rounding keeps the sums below whole.
           BigDecimal amountMoney = new BigDecimal(oAmount).setScale(0, BigDecimal.ROUND_HALF_UP);
           // Any excess over the quota is paid online, e.g. amount 8000, quota 5000 and the add-on
           // chosen give 3000+19 = 3019.
           if(amountMoney.intValue()-quotaLeft.intValue()>0){
                if(isCheckedWKB){
                    onlinePay = String.valueOf(amountMoney.subtract(quotaLeft).add(wkbServiceMoney).intValue());
                }else{
                    onlinePay = String.valueOf(amountMoney.subtract(quotaLeft).intValue());
                }
            }else{
            	if(isCheckedWKB){
                    // Within the quota nothing is due online except the add-on fee, so the result
                    // is 19 or 0.
                    onlinePay = String.valueOf(wkbServiceMoney.intValue());
                }else{
    	                 onlinePay = "0";
                }
            }
    	      return onlinePay;
    }
    /**
     * 文本可点击
     * @param content
     * @param startIndex
     * @param endIndex
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder getClickSpanBuilder(String content,int startIndex,int endIndex) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
 		       content);
	   // The span holds the linked substring; clicks are routed by the widget's id, not by this
	   // text.
	   MyClickSpan clickSpan = new MyClickSpan(content.substring(startIndex, endIndex));
       // INCLUSIVE_EXCLUSIVE covers characters startIndex to endIndex-1.
       spannableStringBuilder.setSpan(clickSpan, startIndex, endIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	   return spannableStringBuilder;
    }
    
    /**
	  * 为了避免出现点击后高亮的效果-TextView（控件实现类）
	  */
	 private void avoidHintColor(View view) {
		 // A transparent highlight color stops the TextView from tinting the link after it is
		 // tapped.
		 if (view instanceof TextView){
			 ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
		 }
	}

	/**
	 * 文本可点击类
	 */
	class MyClickSpan extends ClickableSpan{
		 private String text;
		 public MyClickSpan(String text){
			   this.text = text;
		 }
		 @Override
		 public void onClick(View widget) {
			// The two protocol views open the same protocol page, with origin 1 for customer notes
			// and 2 for the service contract.
			switch (widget.getId()) {
				case R.id.tv_customer_protocol:
		           Intent customerProtocolIntent = new Intent(InsalmentActivity.context, ProtocolActivity.class);
		           customerProtocolIntent.putExtra("origin", 1);
		           startActivity(customerProtocolIntent);
					break;
				case R.id.tv_contract_protocol:
		           Intent contractProtocolIntent = new Intent(InsalmentActivity.context, ProtocolActivity.class);
		           contractProtocolIntent.putExtra("origin", 2);
		           startActivity(contractProtocolIntent);
		           break;
			}
			avoidHintColor(widget);
		 }
		 @Override
		 public void updateDrawState(TextPaint ds) {
			  // Draws the link text pink and underlined in place of the default link style.
			  ds.setColor(Color.parseColor("#ff6ba3"));
			  ds.setUnderlineText(true);
		 }
	}
	/**
     * @Description: 匹配可用优惠券
     */
    private boolean checkAvailableCoupons() {
           boolean isAvailableCoupons = false;
           // True as soon as one coupon's minimum is at most the entered amount; called only when
           // couponsList, and so conditionInfo, is non-null.
           for (int i = 0; i < conditionInfo.length; i++) {
	               // Compares the entered amount (coupon added back), so a coupon already applied
	               // does not hide others that fit.
	               if((couponsMoney==null?amount:amount.add(couponsMoney)).intValue()>=conditionInfo[i]){
	               	   isAvailableCoupons = true;
	               	   break;
	               }
           }
    	return isAvailableCoupons;
	}
	 class AmountChangeListener implements TextWatcher{
		 @Override
		 public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		 }
		 @Override
		 public void onTextChanged(CharSequence s, int start, int before,int count) {
              // Reads the whole field, not the changed range, so each keystroke re-checks the full
              // value.
              String orderMoney = amountView.getText().toString().trim();
              if(TextUtils.isEmpty(orderMoney)){
            	   ToastUtil.showToast(context, "请填写订单金额");
            	   onlinePayView.setText("￥"+0);
            	   isAmountValid = false;
              }else if(orderMoney.startsWith("0")){
            	   ToastUtil.showToast(context, "订单金额填写有误");
            	   onlinePayView.setText("￥"+0);
            	   isAmountValid = false;
              }else if(Integer.valueOf(orderMoney)<559){
                    insalmentData = new String[]{"该金额暂不支持分期"};
            	    onlinePayView.setText("￥"+0);
            	    initInsalmentSPAdapter();
            	    isAmountValid = false;
              }else{
            	   // The amount is taken from the raw input, so it does not include any coupon;
            	   // the coupon money is dropped here and its number by the reset posted below.
            	   amount = new BigDecimal(orderMoney);
            	   couponsMoney = null;
            	   //计算支付金额
            	   resultOnlinePay = computeOnlinePay(orderMoney);
            	   onlinePayView.setText("￥"+resultOnlinePay);
            	   //优惠信息匹配
                   if(couponsList!=null){
                       boolean isCoupons = checkAvailableCoupons();
		  	   	       Message msg = new Message();
		  	   	       if(isCoupons){
                           msg.what = REFRESH_COUPONS_DATA;
                           msg.obj = "暂不使用";
                           mHandler.sendMessage(msg);
		  	   	       }else{
		  	   	    	   msg.what = REFRESH_COUPONS_DATA;
		  	   	    	   msg.obj = "当前金额暂无可用优惠券";
		  	   	           mHandler.sendMessage(msg);
		  	   	       }
				  }
            	   // When amount equals the quota either branch gives the same plans.
            	   if(quotaLeft.intValue()>amount.intValue()){
            		     computeInsalment(amount);
            	   }else{
            	         computeInsalment(quotaLeft);
            	   }
            	   initInsalmentSPAdapter();
            	   // Set last, after payment and plans match the new amount.
            	   isAmountValid = true;
              }
		 }
		 @Override
		 public void afterTextChanged(Editable s) {
		 }
	 }
	 
	 /**
	   * 动态计算分期
	   * @param orderMoney
	   */
	  private void computeInsalment(BigDecimal orderMoney){
		     TreeMap<Integer,Object> result = new TreeMap<Integer,Object>();
		     // Fixed plan lengths; e.g. 5000 gives monthly amounts 1666.67, 833.33 and 416.67.
		     int[] periods = new int[]{3,6,12};
		     for (int i = 0; i < periods.length; i++) {
		    	 BigDecimal fv = new BigDecimal(periods[i]);
			     // Two decimals with HALF_EVEN; the divide already rounds to scale 2, so setScale
			     // leaves the value unchanged.
			     BigDecimal monthlyMoney = orderMoney.divide(fv, 2, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			     result.put(periods[i], monthlyMoney);
			      LogUtil.e("分期："+periods[i]+",每月还款："+monthlyMoney);
		     }
		     // Fills insalmentData and insalmentPeriods only; callers must still call
		     // initInsalmentSPAdapter to show them.
		     map2StringArray(result);
	  }
      @SuppressLint("HandlerLeak") 
	  private Handler mHandler =  new Handler(){
		    @Override
			public void handleMessage(Message msg) {
				// The reset runs on a posted message, after the current callback; it drops the
				// coupon number, rewrites the text of row 0 and selects that row again, which adds
				// any applied coupon back onto the amount.
				switch(msg.arg1){
					// Depends on couponInfo and couponsAdapter, which initCouonsSPAdapter creates
					// during setup.
					case REFRESH_COUPONS_DATA:
		                   couponNum = null;
		                   couponInfo[0] = (String) msg.obj;
				           couponsAdapter.notifyDataSetChanged();
				           couponView.setSelection(0, true);
		                   break;
				}
		  }
	  };
}
