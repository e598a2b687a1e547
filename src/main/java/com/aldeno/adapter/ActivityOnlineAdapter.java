/*
 * Feeds a list of online activity records to a list view, one row per record, showing each
 * record's promotional image and an ended badge. The adapter holds the caller's list directly, so
 * changes to that list show on the next redraw. getView reuses rows through a holder attached as
 * the row's tag, so each inflated row looks up its views only once.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.ActivityDataOnline;
import com.aldeno.utils.LogUtil;

import java.util.ArrayList;

/**
 * 线上活动列表的Apdater
 *
 */
public class ActivityOnlineAdapter extends BaseAdapter{

    private ArrayList<ActivityDataOnline> list = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the passed list itself rather than a copy, replacing the empty initial list. A null
     * list throws at the size log on the next line.
     */
    public ActivityOnlineAdapter(Context mContext,ArrayList<ActivityDataOnline> list){
        this.mContext=mContext;
        this.list=list;
        LogUtil.e("list.size()"+list.size());
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ActivityDataOnline getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        ActivityDataOnline records=list.get(position);
        if(convertView==null){
            holder=new ItemViewHolder();
            // A new row is inflated only when none is offered for reuse. Its two image views are
            // looked up once and kept in the tag holder.
            convertView=View.inflate(mContext, R.layout.list_activity_item_time,null);
            holder.iv_pro=(ImageView) convertView.findViewById(R.id.iv_pro);//活动宣传图
            holder.iv_end= (ImageView) convertView.findViewById(R.id.iv_end);//已结束
            convertView.setTag(holder);
        }else{
            holder=(ItemViewHolder) convertView.getTag();
        }
        // An end flag of 1 marks the activity as finished and shows the ended badge; any other
        // flag hides it, so a recycled row does not keep it.
        if(records.getEnd()==1){
            holder.iv_end.setVisibility(View.VISIBLE);
        }else{
            holder.iv_end.setVisibility(View.GONE);
        }
        // Glide shows the product drawable while the image loads and again if the load fails, then
        // cross-fades the activity image in.
        Glide.with(mContext)
                .load(records.getImg())
                .placeholder(R.drawable.product)
                .error(R.drawable.product)
                .crossFade()
                .into(holder.iv_pro);
        return convertView;
    }

    public class ItemViewHolder{
        ImageView iv_pro,iv_end;//活动宣传图,是否已结束
    }

}
