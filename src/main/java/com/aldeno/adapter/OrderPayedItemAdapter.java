/*
 * Supplies a ListView with rows for NewInsalmentOrder entries whose status is 1 or 2. setList
 * clears mPayed and passes each order through addProduct, which keeps only those statuses, so
 * count, items and positions all come from mPayed alone. getView binds a kept order to a
 * list_item_order row and reuses recycled rows through a ViewHolder stored as the view's tag.
 * setPositionRange and isInPrevPositionRange hold a current and a previous visible range for
 * callers.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class OrderPayedItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Vector<NewInsalmentOrder> mModels = new Vector<NewInsalmentOrder>();
    /**
     * The filtered orders. getCount, getItem, getView, getMessages and clean all work on this
     * Vector.
     */
    private Vector<NewInsalmentOrder> mPayed = new Vector<NewInsalmentOrder>();


    private Context mContext;
    private ListView mListView;

    private int mFirstPosition = 0;
    private int mLastPosition = 0;
    private int mPrevFirstPosition = 0;
    private int mPrevLastPosition = 0;
    List<Integer> hadInit = new ArrayList<Integer>();

    public OrderPayedItemAdapter(Context context, ListView listView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mListView = listView;
    }

    /**
     * Status 1 or 2 is kept and any other status is dropped; a null model throws on getStatus.
     */
    public void addProduct(NewInsalmentOrder model) {
        if (model.getStatus() == 1||model.getStatus()==2) {
            mPayed.add(model);
        }
    }

    /**
     * For example, input statuses 0, 1, 2 and 6 leave two rows. The caller still needs to call
     * notifyDataSetChanged, because this method does not.
     */
    public void setList(ArrayList<NewInsalmentOrder> list) {
        mPayed.clear();
        for (int i = 0; i < list.size(); i++) {
            addProduct(list.get(i));
        }
    }

    public Vector<NewInsalmentOrder> getMessages() {
        return mPayed;
    }

    public void clean() {
        mPayed.clear();
        System.gc();
    }

    @Override
    public int getCount() {
        return mPayed.size();
    }

    @Override
    public Object getItem(final int position) {
        // Null for positions at or past the end; negative positions throw from Vector.get.
        return (position >= getCount()) ? null : mPayed.get(position);
    }


    @Override
    public long getItemId(final int position) {
        return position;
    }

    public boolean isInPrevPositionRange(int position) {
        // Inclusive on both ends. With a previous range of 2..8, positions 2 and 8 give true and 9
        // gives false. A previous range whose last position is 0 counts as none.
        return ((mPrevLastPosition != 0) && (position >= mPrevFirstPosition) && (position <= mPrevLastPosition));
    }

    public void setPositionRange(final int firstPosition, final int lastPosition) {
        // Shifting the current pair into the previous one first is what gives
        // isInPrevPositionRange its one-step history.
        mPrevFirstPosition = mFirstPosition;
        mPrevLastPosition = mLastPosition;
        mFirstPosition = firstPosition;
        mLastPosition = lastPosition;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        final NewInsalmentOrder model = mPayed.get(position);
        int type = model.getPayType();
        int status = model.getStatus();
        // The badge colour is set only when a row is first inflated; every row gets the same one,
        // whether status is 1 or 2. The pay-type label is set on every call below.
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
                    holder.order_number.setBackgroundColor(Color.parseColor("#cb930c"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Texts and image are rebound on every call, so a recycled row never shows the previous
        // order's values.
        holder.order_number.setText("订单号" + model.getOrderNo());
        holder.order_price.setText("项目总额：" + model.getPrice());
        holder.pro_name.setText(model.getProductName());
        holder.pro_organization.setText(model.getHospitalName());
        // Glide shows the product drawable while loading and if loading fails.
        Glide.with(mContext).load(model.getProductImg()).placeholder(R.drawable.product).crossFade().error(R.drawable.product).into(holder.pro_image);
        // Pay type 0 is full payment; any other type is labelled as instalments.
        switch (type) {
            case 0:
                holder.tv_item_order_repayment.setText("全款支付");
                break;
            default:
                holder.tv_item_order_repayment.setText("分期支付");
                break;
        }

        return convertView;
    }

    /**
     * Caches the child views found at inflation. bt_pay and the other fields that getView doesn't
     * look up stay null.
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
        private Button bt_pay;
        private LinearLayout ll_root;
    }

}
