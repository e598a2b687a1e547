/*
 * Supplies a ListView with one row per Order and keeps every order it is given, with no status
 * filter. setList clears the held Vector and appends each order through addProduct, so positions
 * follow the caller's list order. getView binds an order to a list_item_order row and reuses
 * recycled rows through a ViewHolder in the view's tag. It sets the repayment label from the
 * purchase type and the badge and row colours from the status. setPositionRange and
 * isInPrevPositionRange keep a current and a previous visible range for callers to update and
 * query.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing store for getCount, getItem and getView. Vector synchronizes each single call, but
     * the clear and the later adds in setList are separate steps.
     */
    private Vector<Order> mModels = new Vector<Order>();

    private Context mContext;
    private ListView mListView;

    private int mFirstPosition = 0;
    private int mLastPosition = 0;
    private int mPrevFirstPosition = 0;
    private int mPrevLastPosition = 0;
    List<Integer> hadInit = new ArrayList<Integer>();

    public OrderItemAdapter(Context context, ListView listView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mListView = listView;
    }

    /**
     * Accepts any order, null included; a null entry only fails later, when getView reads it.
     */
    public void addProduct(Order model) {
        mModels.add(model);
    }

    public void setList(ArrayList<Order> list) {
        mModels.clear();
        for (int i = 0; i < list.size(); i++) {
            addProduct(list.get(i));
        }
    }

    /**
     * Hands out the live Vector, not a copy.
     */
    public Vector<Order> getMessages() {
        return mModels;
    }

    public void clean() {
        mModels.clear();
        System.gc();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns null for positions at or past the end rather than throwing.
        return (position >= getCount()) ? null : mModels.get(position);
    }


    @Override
    public long getItemId(final int position) {
        return position;
    }

    public boolean isInPrevPositionRange(int position) {
        // No previous range is recognised while mPrevLastPosition is 0. So this stays false until
        // setPositionRange has been called twice, with a nonzero last position on the first call.
        return ((mPrevLastPosition != 0) && (position >= mPrevFirstPosition) && (position <= mPrevLastPosition));
    }

    public void setPositionRange(final int firstPosition, final int lastPosition) {
        mPrevFirstPosition = mFirstPosition;
        mPrevLastPosition = mLastPosition;
        mFirstPosition = firstPosition;
        mLastPosition = lastPosition;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // position comes from the list view and must be below getCount, or Vector.get throws.
        final Order model = mModels.get(position);
        int type = model.getPurchase_type();
        int status = model.getStatus();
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The pay-type label and status colours are applied on every call, so a recycled row
        // never keeps those of the order it showed before.
        // Purchase type 1 selects the second label here, while the NewInsalmentOrder adapters
        // switch on pay type 2.
        switch (type) {
            case 0:
                holder.tv_item_order_repayment.setText("全款支付");
                break;
            case 1:
                holder.tv_item_order_repayment.setText("分期支付");
                break;
            default:
                holder.tv_item_order_repayment.setText("");
                break;
        }
        // Statuses 0, 1 and 3 get their own badge colour, and status 3 also greys the whole
        // row. Other statuses get the layout defaults.
        holder.ll_root.setBackgroundColor(Color.WHITE);
        switch (status) {
            case 0:
            default:
                // Status 0 and every status not listed share this teal badge.
                holder.order_number.setBackgroundColor(Color.parseColor("#0cc7cb"));
                break;
            case 1:
                holder.order_number.setBackgroundColor(Color.parseColor("#cb930c"));
                break;
            case 3:
                holder.order_number.setBackgroundColor(Color.parseColor("#a6a6a6"));
                holder.ll_root.setBackgroundColor(Color.GRAY);
                break;
        }

        // Text and image are bound after the colours on every call, so a recycled row shows only
        // this order's values.
        holder.order_number.setText("订单号" + model.getOrder_no());
        holder.order_price.setText("项目总额：" + model.getPrice());
        holder.pro_name.setText(model.getPro_name());
        holder.pro_organization.setText(model.getPro_organizion());
        // Glide shows the product drawable while loading and on failure. Loading into a reused
        // ImageView replaces that view's earlier request.
        Glide.with(mContext).load(model.getPro_image()).placeholder(R.drawable.product).crossFade().error(R.drawable.product).into(holder.pro_image);

        return convertView;
    }

    /**
     * Caches the child views found once at inflation, so rebinding skips findViewById. Only the
     * views that getView looks up are filled.
     */
    public final class ViewHolder {
        private ImageView pro_image;
        private TextView order_number;
        private TextView pro_name;
        private TextView pro_organization;
        private TextView order_price;
        private RelativeLayout rl_order_no;
        private ImageView activity_tag;
        TextView tv_item_order_repayment;
        TextView tv_paied_money;
        private LinearLayout ll_root;
    }

}
