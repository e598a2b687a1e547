/*
 * Shows a list of bills, one row per bill with its id, amount and due date. Rows are recycled
 * through a holder stored as the view tag. The list can be filled at construction, extended with
 * addItem, or replaced with setList. The two-argument constructor keeps the caller's list object
 * itself, so adds and clears made through the adapter change that same list.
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
import com.aldeno.entity.Bill;
import com.aldeno.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaymentHistoryAdapter extends BaseAdapter{
	
	/*
	 * 保存账单的列表
	 */
	private List<Bill> mModels;
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	public PlaymentHistoryAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mModels = new ArrayList<Bill>();
	}
	
	
	public PlaymentHistoryAdapter(Context context, List<Bill> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Only the reference is stored, so setList and clean also empty the caller's list.
		mModels = list;
	}

	/*
	 * 添加账单
	 */
	public void addItem(Bill pro) {
		mModels.add(pro);
	}

	/*
	 * 清空后重新设置数据
	 */
	public void setList(ArrayList<Bill> list) {
		// Clearing first makes setList a full replacement; entries are copied into the existing
		// list object, so its identity never changes.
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
		// Positions at or past the end give null rather than an exception.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bill item = mModels.get(position);
		final ViewHolder holder;
		if (convertView == null) {	
			holder = new ViewHolder();
			// Inflated only when no recycled row is offered; later binds reuse the holder from the
			// tag.
			convertView = mInflater.inflate(R.layout.listview_replayment_history_item, null);
			holder.tv_repayment_id = (TextView) convertView.findViewById(R.id.tv_repayment_id);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_replayment_date = (TextView) convertView.findViewById(R.id.tv_replayment_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The id is turned into text with String.valueOf, so a numeric id displays in plain
		// decimal form.
		holder.tv_repayment_id.setText(String.valueOf(item.getId()));
		holder.tv_price.setText(item.getAmount().toString());
		// The due-date string is parsed with DateUtil.strToDate2 and then formatted again with
		// dateToStr, so the row shows dateToStr's format rather than the raw stored string.
		holder.tv_replayment_date.setText(DateUtil.dateToStr(DateUtil.strToDate2((item.getDue_at()))));
		return convertView;
	}
	
	
	public final class ViewHolder {
		private TextView tv_repayment_id;
		private TextView tv_price;
		private TextView tv_replayment_date;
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
