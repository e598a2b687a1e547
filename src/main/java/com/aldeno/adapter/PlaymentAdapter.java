/*
 * Backs a list of payment methods where each row shows a radio image. Entries and their selection
 * flags are kept side by side. The Vector holds the entries in order, and the map holds a Boolean
 * keyed by the entry's position written as a decimal string. addProduct registers each new entry
 * as unselected and setStatus changes a flag. getView reads the flag to choose the selected or
 * unselected drawable, so the list must be redrawn after a flag changes for the image to update.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.Playment;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 支付方式适配器
 * 
 *
 */
public class PlaymentAdapter extends BaseAdapter {
	/**
	 * 保存每一项的选中状态
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * 保存支付方式的vector
	 */
	private Vector<Playment> mModels = new Vector<Playment>();

	private LayoutInflater mInflater;

	private Context mContext;

	public PlaymentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * 添加支付方式，默认未选中
	 * 
	 * @param pro
	 */
	public void addProduct(Playment pro) {
		mModels.add(pro);
		// The key is the new entry's index: adding to an empty Vector gives size 1, so the key is
		// "0".
		states.put(String.valueOf(mModels.size() - 1), false);
	}

	/**
	 * 清空后重新设置数据
	 * 
	 * @param products
	 */
	public void setList(List<Playment> products) {
		mModels.clear();
		for (int i = 0; i < products.size(); i++)
			this.addProduct(products.get(i));
	}

	public void clean() {
		mModels.clear();
		states.clear();
	}
	
	/**
	 * 获取选中
	 * @param position
	 * @return
	 */
	public boolean getStatus(int position){
		// Reads the flag under the same string key that addProduct and setStatus write.
		return states.get(String.valueOf(position));
	}
	
	/**
	 * 设置选中状态
	 * @param position
	 */
	public void setStatus(int position,boolean status){
		// Overwrites any earlier flag for this position only; no other position is cleared, so
		// keeping a single choice is left to the caller.
		states.put(String.valueOf(position), status);
	}

	public int getCount() {
		return mModels.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Playment model = mModels.get(position);
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder saved as the tag
		// spares the findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_playment_item,
					null);
			holder.playIcon = (ImageView) convertView
					.findViewById(R.id.iv_playment);
			holder.playName = (TextView) convertView
					.findViewById(R.id.tv_playment_name);
			holder.playDesc = (TextView) convertView
					.findViewById(R.id.tv_playment_descript);
			holder.rdBtn = (ImageView) convertView.findViewById(R.id.radio_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.playIcon.setImageResource(model.getIcon());
		holder.playName.setText(model.getName());
		holder.playDesc.setText(model.getDescript());
		// The null check makes any position that was never registered fall back to the unselected
		// image.
		if (states.get(String.valueOf(position)) != null && states.get(String.valueOf(position))){
			holder.rdBtn.setImageResource(R.drawable.radio_yes);
		}else{
			holder.rdBtn.setImageResource(R.drawable.radio_no);
		}
		return convertView;
	}

	public final class ViewHolder {
		private ImageView playIcon;
		TextView playName;
		TextView playDesc;
		ImageView rdBtn;
	}

}
