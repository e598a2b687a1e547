/*
 * Shows coupons as swipeable rows, each with an amount, a condition value, an end date and a
 * delete button. A delete tap records the row's position, hands the coupon and position to the
 * delete listener, and then asks the dialog callback to show its dialog, in that order. The
 * adapter also listens to each row's swipe layout, whose tag is the row position, and only logs
 * opens and closes.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.Coupons;
import com.aldeno.ui.widget.SwipeLayout;
import com.aldeno.utils.DateUtil;
import com.aldeno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewCouponsAdapter extends BaseAdapter implements SwipeLayout.OnSwipeStateChangeListener{
	private LayoutInflater mInflater;
	private ArrayList<Coupons> mCouList;
	private Context mContext;
	private ListView mLv;
	private List<String> playmentList;
	private CouponsDialog mDialog;
	private CouponsItemDelListener mPonsItemDelListener;
	private int selectedIndex = -1;
	/**
	 * All getView calls share this holder and reassign it on each call, so it refers only to the
	 * row being bound during that call.
	 */
	ViewHolder holder=null;
	private int mPosition;

	public NewCouponsAdapter(Context context,
                             CouponsItemDelListener ponsItemDelListener, ArrayList<Coupons> couList,CouponsDialog couponsDialog) {
		super();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mPonsItemDelListener	= ponsItemDelListener;
		mCouList = couList;
		this.mDialog = couponsDialog;
	}

	@Override
	public int getCount() {
		return mCouList.size();
	}

	@Override
	public Coupons getItem(int position) {
		return position >= getCount() ? null : mCouList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Coupons coupon = mCouList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_coupsons_item, null);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_amount_valid = (TextView) convertView.findViewById(R.id.tv_amount_valid);
			holder.tv_end_date= (TextView) convertView.findViewById(R.id.tv_end_date);
			holder.bt_delete= (Button) convertView.findViewById(R.id.bt_delete);
			holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
			convertView.setTag(holder);
		} else {
			holder =  (ViewHolder) convertView.getTag();
		}
		// Money and condition are shown as whole numbers through intValue, which drops any
		// fraction: 9.5 becomes "9".
		holder.tv_amount.setText(String.valueOf(coupon.getMoney().intValue()));
		holder.tv_amount_valid.setText(String.valueOf(coupon.getCondition().intValue()));
		holder.tv_end_date.setText(DateUtil.dateToStr(coupon.getEndDate()));

		// The tag carries the current position so a swipe callback can tell which row moved. It is
		// reset on every bind because rows are recycled.
		holder.swipeLayout.setTag(position);
		holder.swipeLayout.setOnSwipeStateChangeListener(this);
		//删除
		holder.bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured for this bind. getItem returns null only if the
				// coupon list shrank past that position before the tap.
				mPosition=position;
				mPonsItemDelListener.onCouponsItemDel(getItem(mPosition), mPosition);
				mDialog.showDialog();
			}
		});

		return convertView;
	}

	public  Coupons getCoupons () {
        return null;
    }

	@Override
	public void onOpen(Object tag) {
		LogUtil.e( "open状态是打开的");
	}
	@Override
	public void onClose(Object tag) {
		LogUtil.e( "close状态是关闭的");
	}

	public interface CouponsItemDelListener{
		void onCouponsItemDel(Coupons coupons, int position);
	}
	public interface CouponsDialog{
		void showDialog();
	}
}
