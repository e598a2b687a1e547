/*
 * List adapter for offline activity rows, reading a list the caller owns. Each row shows the
 * promotional image, loaded by Glide, and an "ended" badge. Rows reuse recycled views through a
 * ViewHolder kept in the view's tag. Because the list is held by reference, the caller's changes
 * show after notifyDataSetChanged.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.ActivityDataOffline;

import java.util.ArrayList;

/**
 * 线下活动列表的Adapter: the same rows as ActivityOnlineAdapter (picture, "ended" badge).
 */
public class ActivityOfflineAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy.
     */
    private ArrayList<ActivityDataOffline> list;
    private Context mContext;

    public ActivityOfflineAdapter(Context mContext, ArrayList<ActivityDataOffline> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ActivityDataOffline getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        ActivityDataOffline records = list.get(position);
        // Inflates only when no recycled view is given. Otherwise the holder from the tag supplies
        // the views without another findViewById.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = View.inflate(mContext, R.layout.list_activity_item_time, null);
            holder.iv_pro = (ImageView) convertView.findViewById(R.id.iv_pro);//活动宣传图
            holder.iv_end = (ImageView) convertView.findViewById(R.id.iv_end);//已结束
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Both cases are set so a recycled row that showed the badge loses it. Only getEnd() == 1
        // shows it, so 0 or any other value hides it.
        holder.iv_end.setVisibility(records.getEnd() == 1 ? View.VISIBLE : View.GONE);
        // The same drawable is used while loading and on failure. Glide cancels any earlier
        // request into the same ImageView, so a recycled row does not get a stale image.
        Glide.with(mContext)
                .load(records.getImgSmall())
                .placeholder(R.drawable.product)
                .error(R.drawable.product)
                .crossFade()
                .into(holder.iv_pro);
        return convertView;
    }

    public class ItemViewHolder {
        ImageView iv_pro, iv_end;//活动宣传图,是否已结束
    }
}
