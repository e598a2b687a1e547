/*
 * Shows only the cancelled orders among those it is given. Each row has the order number, total,
 * product name, hospital, product image and payment type, on a fixed gray background. addProduct
 * filters single orders and setList clears the list and then refills it through addProduct, so
 * both the count and the positions refer to the filtered list. It also keeps the current and
 * previous visible position ranges, which setPositionRange shifts and isInPrevPositionRange tests;
 * getView does not read them.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.NewInsalmentOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderCancleItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Vector<NewInsalmentOrder> mModels = new Vector<NewInsalmentOrder>();
	private Vector<NewInsalmentOrder> mCancle = new Vector<NewInsalmentOrder>();
	private Context mContext;
	private ListView mListView;
	private int mFirstPosition = 0;
	private int mLastPosition = 0;
	private int mPrevFirstPosition = 0;
	private int mPrevLastPosition = 0;
	List<Integer> hadInit = new ArrayList<Integer>();


	public OrderCancleItemAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mListView = listView;
	}

	/**
	 * addProduct:添加订单，只保留已取消(状态为3)的订单
	 * 
	 * @param order
	 *            订单信息
	 */
	public void addProduct(NewInsalmentOrder order) {
		if (order.getStatus() == 3) {
			mCancle.add(order);
		}
	}

	/**
	 * setList:用订单列表中已取消的订单替换当前列表
	 * 
	 * @param products
	 *            订单列表
	 */
	public void setList(ArrayList<NewInsalmentOrder> products) {
		// For orders with statuses 1, 3, 3 and 0, only the two status-3 orders remain, at
		// positions 0 and 1.
		mCancle.clear();
		for (int i = 0; i < products.size(); i++) {
			addProduct(products.get(i));
		}
	}
	/**
	 * @return mCancle 返回包含订单信息的容器
	 */
	public Vector<NewInsalmentOrder> getMessages() {
		// Returns the displayed mCancle list.
		return mCancle;
	}

	public void clean() {
		mCancle.clear();
		// Only asks the runtime to collect garbage, and the JVM may ignore the request.
		System.gc();
	}

	@Override
	public int getCount() {
		return mCancle.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= getCount() ? null : mCancle.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isInPrevPositionRange(int position) {
		// A previous last position of 0 counts as no previous range, so a range that ended at row
		// 0 never matches. After setPositionRange(0, 5) and then setPositionRange(3, 9), position
		// 4 is in the previous range and 6 is not.
		return (mPrevLastPosition != 0 && position >= mPrevFirstPosition
				&& position <= mPrevLastPosition);
	}

	public void setPositionRange(int first, int last) {
		// The old current range becomes the previous one before the new range is stored. So two
		// calls are needed before isInPrevPositionRange can return true.
		mPrevFirstPosition = mFirstPosition;
		mPrevLastPosition = mLastPosition;
		mFirstPosition = first;
		mLastPosition = last;
	}

	/**
	 * getView:适配器每一条都会调用该方法
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NewInsalmentOrder model = mCancle.get(position);
		int type = model.getPayType();
		int orderStatus=model.getStatus();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_order, null);
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			holder.pro_name = (TextView) convertView.findViewById(R.id.tv_item_order_title);
			holder.pro_image = (ImageView) convertView.findViewById(R.id.iv_item_order_pic);
			holder.order_price = (TextView) convertView.findViewById(R.id.tv_item_order_money);
			holder.order_number = (TextView) convertView.findViewById(R.id.tv_item_order_id);
			holder.pro_organization = (TextView) convertView.findViewById(R.id.tv_item_order_hospital);
			holder.tv_item_order_repayment = (TextView) convertView.findViewById(R.id.tv_item_order_repayment);
			holder.fl_gray=(FrameLayout) convertView.findViewById(R.id.fl_gray);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.order_number.setText("订单号"+model.getOrderNo());

		holder.order_price.setText("项目总额："+model.getPrice());

		holder.pro_name.setText(model.getProductName());
		holder.pro_organization.setText(model.getHospitalName());

		Glide.with(mContext)
		.load(model.getProductImg())
		.placeholder(R.drawable.product)
		.crossFade()
		.error(R.drawable.product)
		.into(holder.pro_image);

		// Pay type 0 is labeled full payment and 1 installment payment. Any other type sets no
		// text on the repayment label.
		switch (type) {
		
		case 0:
			holder.tv_item_order_repayment.setText("全款支付");
			break;
		case 1:
			holder.tv_item_order_repayment.setText("分期支付");
			break;
		default:
			break;
		}

		// 已取消的订单统一显示为灰色
		holder.order_number.setBackgroundColor(Color.parseColor("#a6a6a6"));
		holder.ll_root.setBackgroundColor(Color.parseColor("#a6a6a6"));

		return convertView;
	}

	public final class ViewHolder {
		private RelativeLayout rl_order_no;
		private LinearLayout ll_root;
		private ImageView pro_image, activity_tag;
		private TextView order_number, pro_name, pro_organization, order_price;
		private FrameLayout fl_gray;
		TextView tv_item_order_repayment, tv_paied_money;
	}


}
