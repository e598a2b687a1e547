/*
 * Shows a list of messages, each row with a formatted time, title, content and image, painting
 * rows gray when their status is 1 and white otherwise. Alongside the messages it keeps a map of
 * boolean flags keyed by row position. setList and addList reset those flags to false for each new
 * position, and getStatus and setStatus read and write them. Images load through the shared
 * Universal Image Loader instance, and a static listener fades each image URI in only the first
 * time it finishes loading.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.Message;
import com.aldeno.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BaseMessageAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private ArrayList<Message> mModels = new ArrayList<Message>();
    private Context mContext;
    /**
     * Flags are keyed by String.valueOf(position), so row 4 uses key "4". Keys from a longer
     * earlier list stay in the map after a shorter list is set.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener serves all rows, and its record of shown URIs is static, so every instance of
     * this adapter shares it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public BaseMessageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
    * addProduct:添加一条消息
    *
    * @param pro  消息
    */
    public void addProduct(Message pro) {

        mModels.add(pro);
    }
    /**
    * setList:替换消息列表，并重置每一条的状态
    *
    * @param products 消息列表
    */
    public void setList(List<Message> products) {
        // Clears the messages, then copies each one and sets its position flag to false. For three
        // messages, keys "0", "1" and "2" become false. No change notification is sent here.
        mModels.clear();
        for (int i = 0; i < products.size(); i++) {
            mModels.add(products.get(i));
            states.put(String.valueOf(i), false);
        }
    }
    /**
    * addList:替换消息列表，并重置每一条的状态
    *
    * @param products 消息列表
    */
    public void addList(List<Message> products) {
        // Behaves the same as setList: it replaces the messages rather than appending to them.
        mModels.clear();
        for (int i = 0; i < products.size(); i++) {
            mModels.add(products.get(i));
            states.put(String.valueOf(i), false);
        }
    }

    public boolean getStatus(int position){
        // The Boolean from the map is unboxed, so setList, addList or setStatus must have set the
        // flag for this position first.
        return states.get(String.valueOf(position));
    }
    public void setStatus(int position,boolean status){
        states.put(String.valueOf(position),status);
    }

    /**
     * Empties only the messages; the position flags keep their values.
     */
    public void clean() {
        mModels.clear();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Message msg = mModels.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_message_item, null);

            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_message_title= (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.tv_message_content= (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.iv_message=(ImageView) convertView.findViewById(R.id.iv_message);
            holder.rl_root=(RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.rl_payment=(RelativeLayout) convertView.findViewById(R.id.rl_payment);
            holder.rl_time=(RelativeLayout) convertView.findViewById(R.id.rl_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Formats the creation time through DateUtil and drops the first five characters of the
        // result before showing it.
        holder.tv_time.setText(DateUtil.dateToStr(msg.getCreatetime()).substring(5));
        holder.tv_message_title.setText(msg.getTitle());
        holder.tv_message_content.setText(msg.getContent());
        // Both branches set all three areas' backgrounds, so a recycled row never keeps the other
        // status's colors.
        if (mModels.get(position).getStatus() == 1) {
            holder.rl_root.setBackground(null);
            holder.rl_root.setBackgroundColor(Color.GRAY);
            holder.rl_time.setBackgroundColor(Color.GRAY);
            holder.rl_payment.setBackgroundColor(Color.GRAY);
        }else {
            holder.rl_root.setBackgroundResource(R.drawable.list_selector);
            holder.rl_root.setBackgroundColor(Color.WHITE);
            holder.rl_time.setBackgroundColor(Color.WHITE);
            holder.rl_payment.setBackgroundColor(Color.WHITE);
        }
        // Each call hands the loader this row's image view. The shared listener then decides
        // whether the finished image fades in.
        imageLoader.displayImage(msg.getImageUrl(), holder.iv_message, options, animateFirstListener);
        return convertView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 500 ms only on its first completed load in the process.
                // Later loads of the same URI, in any row or adapter, show without animation. The
                // list keeps every distinct URI it has faded.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    public final class ViewHolder {
        TextView tv_time;
        TextView tv_message_title;
        TextView tv_message_content;
        ImageView iv_message;
        public RelativeLayout rl_root;
        public RelativeLayout rl_payment;
        public RelativeLayout rl_time;
    }
}
