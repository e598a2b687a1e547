/*
 * Shows one instalment order's details and its list of periodic bills, lets the user pick unpaid
 * bills, and passes the chosen bill numbers and total to a payment screen. initData reads a
 * PeriodBill from the intent extras, fills the header fields and binds the bills to
 * InstailmentAdapter. The adapter and the click handlers share one list of selected positions,
 * clicks. getView reads that list to draw checkmarks, and selectedBillsSum reads it to total the
 * amount. Each change to the list is followed by notifyDataSetChanged and setNeedPayText, so the
 * rows and the shown total stay in step; initUI must run before initData, which writes into the
 * views it finds.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.PeriodBill;
import com.aldeno.utils.LogUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyInstalmentListDetialActivity extends BaseNetActivity implements View.OnClickListener{

	private Context mContext = this;
	private RelativeLayout rl_title_left;
	private ImageButton btn_back;
	private TextView tv_proname;
	private TextView tv_protime;
	private TextView tv_order;
	private TextView tv_state;
	private TextView tv_amount;
	private TextView tv_service;
	private TextView tv_total;
	private TextView tv_bill;
	private TextView tv_choiced;
	private TextView tv_pay;
	private FrameLayout fl_all;
	private ListView lv_bill;
	private Bundle bundle;
	private PeriodBill periodBill;
	private InstailmentAdapter instailmentAdapter;
	private NewInsalmentOrder mNewInsalmentOrder;
	
	
	private ArrayList<Integer> mStatus;
	/**
	 * Positions of the selected bills in the bill list; it is changed only through the adapter's
	 * add, remove and clear methods, and its order is the order used for the payment's bill
	 * numbers.
	 */
	private ArrayList<Integer> clicks;
	private ImageView iv_choiced;
	private ImageView iv_noChoiced;

	private int number = 0;
	/**
	 * getView sets this to the price of the row most recently bound.
	 */
	private double price = 0;
	
	/**
	 * Select-all toggle: 1 means the next tap selects every unpaid bill, -1 means the next tap
	 * clears the selection.
	 */
	private int clicked = 1;
	private RelativeLayout rl_pay;
	
	/**
	 * Gathers the selected bills' numbers, each followed by a comma, when pay is tapped.
	 */
	String orderNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_instalment_detail);
		initUI();
		
		initData();
	}
	
	private void initData() {
		clicks = new ArrayList<Integer>();
		Intent intent = getIntent();
		bundle = intent.getExtras();
		mNewInsalmentOrder = new NewInsalmentOrder();
		// The extras must hold a serialized PeriodBill under "periodBill"; every header field and
		// the list below are read from it.
		periodBill = (PeriodBill) bundle.getSerializable("periodBill");
		tv_proname.setText(periodBill.getProductName());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		tv_protime.setText(formatter.format(periodBill.getOrderTime()));
		
		tv_order.setText(periodBill.getOrderNo());
		// Finance status values 1, 2 and 3 set the three state labels; any other value leaves
		// tv_state as the layout defines it.
		if(periodBill.getFinanceStatus()==1){
			tv_state.setText("还款中...");
		}else if(periodBill.getFinanceStatus()==2){
			tv_state.setText("已还清");
		}else if(periodBill.getFinanceStatus()==3){
			tv_state.setText("逾期");
		}
		tv_amount.setText(periodBill.getFinancePrincipal().toString());
		tv_service.setText(periodBill.getFinanceService().toString());
		tv_total.setText(periodBill.getFinanceTotal().toString());
		
		instailmentAdapter = 
				new InstailmentAdapter(
				mContext, periodBill.getBillList());
		lv_bill.setAdapter(instailmentAdapter);
		
		//选中某一期时，它之前所有未支付的期数也一并选中
		lv_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: with bill statuses [-1, 1, 1, 2], tapping unselected position 2 selects
				// {1, 2}, tapping it again leaves {1}, and tapping position 3 then selects {1, 2,
				// 3}; bills with status -1 are never added.
				if(instailmentAdapter.isItemSelected(position)){
					//再次点击已选中的一期：只保留它之前未支付的期数
					instailmentAdapter.clearSelected();
					for(int i = 0;i<position;i++){
						//跳过已支付的期数
						if(periodBill.getBillList().get(i).getBillStatus()!=-1){
							
							instailmentAdapter.addSelected(i);
						}
					}
				}else{
					//我之前没选，现在选中了我，那么说明前面的我也要选上
					instailmentAdapter.clearSelected();
					for(int i = 0;i<=position;i++){
						//跳过已支付的期数
						if(periodBill.getBillList().get(i).getBillStatus()!=-1){
							instailmentAdapter.addSelected(i);
						}
					} 
				}
				instailmentAdapter.notifyDataSetChanged();
				setNeedPayText();
			}
		});
		
		mStatus = new ArrayList<Integer>();
		//如果是全部都支付了，那么底部的一条应该是隐藏的
		for(int i = 0;i<periodBill.getBillList().size();i++){
			//统计已支付的期数
			if(periodBill.getBillList().get(i).getBillStatus()==-1){
				mStatus.add(null);
			}
		}
		// Example: three bills that all have status -1 give mStatus a size of 3, equal to the list
		// size, so the pay bar is hidden; a single bill with another status keeps it shown.
		if(periodBill.getBillList().size() == mStatus.size()){
			rl_pay.setVisibility(View.GONE);
		}
	}
	private void initUI() {
		rl_title_left = (RelativeLayout)findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View title = findViewById(R.id.title);
		TextView txt_title = (TextView)title.findViewById(R.id.txt_title);
		txt_title.setText("账单详情");
		txt_title.setTextColor(Color.BLACK);
		TextView tv_back = (TextView)title.findViewById(R.id.tv_back);
		tv_back.setTextColor(Color.BLACK);
		RelativeLayout rl_title = (RelativeLayout)title.findViewById(R.id.title);
		rl_title.setBackgroundColor(Color.WHITE);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setImageResource(R.drawable.icon_return);
		
		tv_proname = (TextView)findViewById(R.id.tv_proname);
		tv_protime = (TextView)findViewById(R.id.tv_protime);
		tv_order = (TextView)findViewById(R.id.tv_order);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_amount = (TextView)findViewById(R.id.tv_amount);
		tv_service = (TextView)findViewById(R.id.tv_service);
		tv_total = (TextView)findViewById(R.id.tv_total);
		tv_bill = (TextView)findViewById(R.id.tv_bill);
		tv_choiced = (TextView)findViewById(R.id.tv_choiced);
		tv_pay = (TextView)findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		fl_all = (FrameLayout)findViewById(R.id.fl_all);
		fl_all.setOnClickListener(this);
		
		lv_bill = (ListView)findViewById(R.id.lv_bill);
		iv_choiced = (ImageView)findViewById(R.id.iv_choiced);
		iv_noChoiced = (ImageView)findViewById(R.id.iv_noChoiced);
		rl_pay = (RelativeLayout)findViewById(R.id.rl_pay);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_all:
			//全选
			if(clicked ==1){
				iv_noChoiced.setVisibility(View.INVISIBLE);
				iv_choiced.setVisibility(View.VISIBLE);
				clicked = -1;
				
				instailmentAdapter.clearSelected();
				// The selection was just cleared, so isItemSelected is false for every index here,
				// and each unpaid bill among the first getInstallmentsNum entries is added; that
				// count must not exceed the bill list size.
				for(int i = 0;i<periodBill.getInstallmentsNum();i++){
					if(periodBill.getBillList().get(i).getBillStatus()!=-1){
						if(instailmentAdapter.isItemSelected(i)){
							//如果这个元素是选中的，我想取消它
							instailmentAdapter.removeSelected(i);
						}else{
							instailmentAdapter.addSelected(i);
						}
					}
				}
				instailmentAdapter.notifyDataSetChanged();
			}else{
				iv_noChoiced.setVisibility(View.VISIBLE);
				iv_choiced.setVisibility(View.INVISIBLE);
				clicked = 1;
				
				//元素都不选中
				instailmentAdapter.clearSelected();
			}
			LogUtil.e("clicks.size()"+clicks.size());
			instailmentAdapter.notifyDataSetChanged();
			
			setNeedPayText();
			break;
		case R.id.tv_pay:
			//跳转支付方式
			Intent intent = new Intent(mContext,OrderPayModeActivity.class);
			Bundle b = new Bundle();
			//支付之前，拼凑一下orderno
			for(int i = 0;i<clicks.size();i++){
				// Two selected bills produce their numbers joined as "no1,no2," with a trailing
				// comma, in the order they sit in clicks.
				orderNo = orderNo + periodBill.getBillList().get(clicks.get(i)).getBillNo()+",";
			}
			mNewInsalmentOrder.setOrderNo(orderNo);
			// This is the same amount setNeedPayText shows, the sum of the selected bills. For
			// example, bills of 100.0, 100.0 and 150.0 give 350.0.
			mNewInsalmentOrder.setNeedPay(selectedBillsSum());
			mNewInsalmentOrder.setUid(BaseApplication.loginUser.getId());
			LogUtil.e("mNewInsalmentOrder:"+mNewInsalmentOrder.toString());
			LogUtil.e("mNewInsalmentOrder.getOrderNo();"+mNewInsalmentOrder.getOrderNo());
			b.putSerializable("orderInfo", mNewInsalmentOrder);
			intent.putExtras(b);
			startActivity(intent);
			// This screen closes once the payment screen starts, so going back does not return to
			// the bill list.
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * The amount due: the sum of the selected periods' bill prices, e.g. 1200.0.
	 */
	private BigDecimal selectedBillsSum() {
		BigDecimal sum = BigDecimal.ZERO;
		for(int i = 0;i<clicks.size();i++){
			sum = sum.add(periodBill.getBillList().get(clicks.get(i)).getBillPrice());
		}
		// The sum passes through a double, and BigDecimal.valueOf formats it with Double.toString,
		// so a total of 350 becomes 350.0 and keeps that form in the shown text.
		return BigDecimal.valueOf(sum.doubleValue());
	}
	private void setNeedPayText() {
		String needPay = "已选" + selectedBillsSum() + "元";
		SpannableStringBuilder builder = new SpannableStringBuilder(needPay);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#02afe5"));
		// The span skips the two-character prefix and the one-character suffix, so only the amount
		// is coloured: for a 350.0 total the text has eight characters, and indices 2 to 7 cover
		// 350.0.
		builder.setSpan(span, 2, needPay.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_choiced.setText(builder);
	}
	
	public class InstailmentAdapter extends BaseAdapter{
		
		private ArrayList<PeriodBill.Bill> mList;
		private Context mContext;
		private ViewHolder holder;
		private TextView tv_ordinal;
		private TextView tv_sum;
		private TextView tv_time_paystate;
		private ImageView iv_noChoice;
		private ImageView iv_choice;
		private PeriodBill.Bill bill;
		private Boolean isClicked = true;
		
		public class ViewHolder{
			TextView tv_ordinal;
			TextView tv_sum;
			TextView tv_time_paystate;
			ImageView iv_noChoice;
			ImageView iv_choice;
		}
		public InstailmentAdapter(Context context,ArrayList<PeriodBill.Bill> billList) {
			mList = billList;
			mContext = context;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public PeriodBill.Bill getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// bill and price are fields that are overwritten on every bind, so after scrolling
			// they hold the last row drawn, not a selected row.
			bill = mList.get(position);
			price = bill.getBillPrice().doubleValue();
			String replayStatus = null;
			int status = bill.getBillStatus();
			ViewHolder holder;
			// New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
			// reuse that holder and only have their contents rewritten below.
			if(convertView==null){
				holder = new ViewHolder();
				View view_header = View.inflate(mContext, R.layout.list_instalment_detail, null);
				convertView = View.inflate(mContext, R.layout.list_instalment_detail, null);
				holder.tv_ordinal = (TextView)convertView.findViewById(R.id.tv_ordinal);
				holder.tv_sum = (TextView)convertView.findViewById(R.id.tv_sum);
				holder.tv_time_paystate = (TextView)convertView.findViewById(R.id.tv_time_paystate);
				holder.iv_noChoice = (ImageView)convertView.findViewById(R.id.iv_noChoice);
				holder.iv_choice = (ImageView)convertView.findViewById(R.id.iv_choice);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.tv_ordinal.setText(String.valueOf(position+1));
			holder.tv_sum.setText(bill.getBillPrice().toString());
			// Status -1 rows hide the empty-circle image and are labelled as paid, while status 1
			// and 2 rows colour the amount differently for pending and overdue.
			if(status == -1){
				holder.iv_noChoice.setVisibility(View.INVISIBLE);
				replayStatus = "已支付";
			}else if(status == 1){
				replayStatus = "待付";
				holder.tv_sum.setTextColor(Color.parseColor("#02afe5"));
			}else if(status == 2){
				replayStatus = "逾期";
				holder.tv_sum.setTextColor(Color.parseColor("#fd5a94"));
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.tv_time_paystate.setText(replayStatus+formatter.format(bill.getRepayTime()));
			
			holder.tv_time_paystate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View  dialog_view= View.inflate(mContext, R.layout.dialog_instailment_info, null);
					final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
					
					TextView tv_title = (TextView)dialog_view.findViewById(R.id.tv_title);
					TextView tv_amount = (TextView)dialog_view.findViewById(R.id.tv_amount);
					TextView tv_service = (TextView)dialog_view.findViewById(R.id.tv_service);
					TextView tv_penalty = (TextView)dialog_view.findViewById(R.id.tv_penalty);
					TextView tv_know = (TextView)dialog_view.findViewById(R.id.tv_know);
					// The dialog shows which period this is, for example 2/6, but its amounts
					// belong to the whole order rather than this bill, and the penalty is filled
					// in only when a late fee exists.
					tv_title.setText("第"+(position+1)+"/"+periodBill.getBillList().size()+"期");
					tv_amount.setText(periodBill.getFinancePrincipal().toString());
					tv_service.setText(periodBill.getFinanceService().toString());
					if(periodBill.getLate_fee()!=null){
						tv_penalty.setText(periodBill.getLate_fee().toString());
					}
					tv_know.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					WindowManager wm = getWindowManager();
				    wm.getDefaultDisplay();
					// The content view is set after show(), because AlertDialog builds its own
					// layout when first shown, and this call then replaces that layout with
					// dialog_view.
					dialog.setContentView(dialog_view);
				}
			});
			
			
			//有些既然是已支付了，那么就不会有选择的情况(清楚item上的对号图片)
			if(bill.getBillStatus()!=-1){
				
				//判断哪些item是被点击的,这样true一张图中的对号，false是用一张图
				if(clicks.size() ==0){
					LogUtil.e("clicks.size()"+clicks.size());
					holder.iv_choice.setVisibility(View.INVISIBLE);
					holder.iv_noChoice.setVisibility(View.VISIBLE);
				}else{
					
					// A selected row shows the check image in place of its ordinal; the loop
					// repeats the same contains test once per selected entry, so the result
					// depends only on whether position is in clicks.
					for(int i=0;i<clicks.size();i++){
						if(clicks.contains(position)){
							holder.iv_choice.setVisibility(View.VISIBLE);
							holder.tv_ordinal.setText("");
							holder.iv_noChoice.setVisibility(View.INVISIBLE);
						}else{
							holder.iv_choice.setVisibility(View.INVISIBLE);
							holder.iv_noChoice.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			return convertView;
		}
		public void addSelected(int position){
			// Duplicates are not filtered; every caller here clears the list first, so each
			// position is added at most once per pass and its price is counted once.
			clicks.add(position);
		}
		public void removeSelected(Integer position){
			if(clicks.contains(position)){
				// Because an Integer is passed, List.remove(Object) drops the matching value, not
				// the element at that index; with clicks [1, 3], removeSelected(3) leaves [1].
				clicks.remove(position);
			}
		}
		
		public void clearSelected(){
			clicks.clear();
		}
		public boolean isItemSelected(int position){
			if(clicks.contains(position)){
				return true;
			}
			return false;
		}
	}
	
}
