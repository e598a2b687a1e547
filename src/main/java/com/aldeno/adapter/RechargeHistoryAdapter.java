/*
 * Lists recharge records, each row showing the amount with a leading plus sign, the recharge time
 * and a payment-channel label. The list can be passed in and kept by reference, appended to with
 * addItem, replaced with setList, or cleared. Rows are recycled through a holder stored in the
 * view tag, so the findViewById lookups run once per inflated row.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.Recharge;
import com.aldeno.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryAdapter extends BaseAdapter{
	
	/*
	 * 保存充值记录的列表
	 */
	private List<Recharge> mModels;
	
	private LayoutInflater mInflater;
	
	@SuppressWarnings("unused")
	private Context mContext;
	
	public RechargeHistoryAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mModels = new ArrayList<Recharge>();
	}
	
	public RechargeHistoryAdapter(Context context, List<Recharge> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Keeps the caller's list object, so later setList and clean calls empty that same list.
		mModels = list;
	}

	/*
	 * 添加充值记录
	 */
	public void addItem(Recharge pro) {
		mModels.add(pro);
	}

	/*
	 * 清空后重新设置数据
	 */
	public void setList(ArrayList<Recharge> list) {
		// Clearing and then copying makes setList a full replacement while keeping the same list
		// instance.
		mModels.clear();
		
		
		for (int i = 0; i < list.size(); i++)
			mModels.add(list.get(i));
		
	}
	
	public void clean() {
		mModels.clear();
	}


	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Past-the-end positions return null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Recharge item = mModels.get(position);
		final ViewHolder holder;
		if (convertView == null) {	
			holder = new ViewHolder();
			// Inflated only when no recycled row is offered.
			convertView = mInflater.inflate(R.layout.listview_recharge_item, null);
			holder.tv_recharge_amount = (TextView) convertView.findViewById(R.id.tv_recharge_amount);
			holder.tv_recharge_time = (TextView) convertView.findViewById(R.id.tv_recharge_time);
			holder.tv_recharge_type = (TextView) convertView.findViewById(R.id.tv_recharge_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// floatValue turns the amount into a float before printing, so an amount of 50 shows as
		// "+50.0".
		holder.tv_recharge_amount.setText("+"+String.valueOf(item.getAmount().floatValue()));
		// The record's date is formatted with DateUtil.dateToStr.
		holder.tv_recharge_time.setText(DateUtil.dateToStr(item.getRechargeDate()));
		// Only the exact string "wechat" selects the first label; any other value, including the
		// same word in another letter case, gets the second label.
		if(item.getTpp().equals("wechat")){
			holder.tv_recharge_type.setText("微信支付");
		}else{
			holder.tv_recharge_type.setText("银联支付");
		}
		
		return convertView;
	}
	
	
	public final class ViewHolder {
		private TextView tv_recharge_amount;
		private TextView tv_recharge_time;
		private TextView tv_recharge_type;
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener(){

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
        	case SCROLL_STATE_FLING://滚动做出猛烈快速抛物线状态
            break;
	        case SCROLL_STATE_IDLE://停止滚动(惯性滑动也是空闲状态)
	            break;
        	case SCROLL_STATE_TOUCH_SCROLL://手指拖拽着正在滚动
	            break;
			}
		}
		
	};
}
