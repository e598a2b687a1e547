/*
 * Supplies a ListView with rows for NewInsalmentOrder entries whose status is 6 or 7, and drops
 * all others. setList clears the held Vector and passes each order through addProduct, which
 * applies that filter, so positions count only the kept orders. getView binds one kept order to a
 * list_item_order row and reuses recycled rows through a ViewHolder kept in the view's tag.
 * setPositionRange and isInPrevPositionRange track a current and a previous visible range for
 * callers.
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
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderDrawbackItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Vector<NewInsalmentOrder> mDrawback = new Vector<NewInsalmentOrder>();


    private Context mContext;
    private ListView mListView;

    /**
     * The current range and the one before it. All four start at 0, which isInPrevPositionRange
     * reads as no previous range.
     */
    private int mFirstPosition = 0;
    private int mLastPosition = 0;
    private int mPrevFirstPosition = 0;
    private int mPrevLastPosition = 0;
    List<Integer> hadInit = new ArrayList<Integer>();

    public OrderDrawbackItemAdapter(Context context, ListView listView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mListView = listView;
    }

    /**
     * Orders with any status other than 6 or 7 are dropped without notice, and a null model throws
     * on getStatus.
     */
    public void addProduct(NewInsalmentOrder model) {
        if (model.getStatus() == 6 || model.getStatus() == 7) {
            mDrawback.add(model);
        }
    }

    /**
     * Clears before filtering, so 10 input orders with 3 at status 6 or 7 leave getCount at 3. It
     * doesn't notify the list view, so the caller has to call notifyDataSetChanged afterwards.
     */
    public void setList(ArrayList<NewInsalmentOrder> list) {
        mDrawback.clear();
        for (int i = 0; i < list.size(); i++) {
            LogUtil.e("Orderno"+list.get(i).getOrderNo()+"state"+list.get(i).getStatus());
            addProduct(list.get(i));
        }
    }

    /**
     * Returns the live Vector, so changes made through it alter what the adapter shows.
     */
    public Vector<NewInsalmentOrder> getMessages() {
        return mDrawback;
    }

    public void clean() {
        mDrawback.clear();
        System.gc();
    }

    @Override
    public int getCount() {
        return mDrawback.size();
    }

    @Override
    public Object getItem(final int position) {
        // Positions at or past the end give null, but a negative one still throws from Vector.get.
        return (position >= getCount()) ? null : mDrawback.get(position);
    }


    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Bounds are inclusive. After setPositionRange(0, 5) and then (3, 9), the previous range is
     * 0..5, so 4 gives true and 6 gives false. A previous range of 0..0 never matches.
     */
    public boolean isInPrevPositionRange(int position) {
        return ((mPrevLastPosition != 0) && (position >= mPrevFirstPosition) && (position <= mPrevLastPosition));
    }

    public void setPositionRange(final int firstPosition, final int lastPosition) {
        // The old pair must be copied before it is overwritten, or the previous range would be
        // lost.
        mPrevFirstPosition = mFirstPosition;
        mPrevLastPosition = mLastPosition;
        mFirstPosition = firstPosition;
        mLastPosition = lastPosition;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        final NewInsalmentOrder model = mDrawback.get(position);
        int type = model.getPayType();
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

        // These bindings run on every call, so a recycled row never keeps the previous order's
        // text or image.
        holder.order_number.setText("订单号" + model.getOrderNo());
        holder.order_price.setText("项目总额：" + model.getPrice());
        holder.pro_name.setText(model.getProductName());
        holder.pro_organization.setText(model.getHospitalName());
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
        // Every kept row gets the same badge colour, whether its status is 6 or 7.
        holder.order_number.setBackgroundColor(Color.parseColor("#0cc7cb"));

        return convertView;
    }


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
