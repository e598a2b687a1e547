package com.aldeno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldeno.adapter.FilterSimpleAdapter;
import com.aldeno.entity.SimpleItem;

import java.util.ArrayList;

/**
 * Filter pane with one list of choices (the city pane; ViewRight, the sort pane, is the same). The
 * entry named like the given text starts selected. A tap selects the entry and reports its id and
 * name.
 */
public class ViewLeft extends ListView {
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context, final ArrayList<SimpleItem> items, String selected) {
		super(context);
		final FilterSimpleAdapter adapter = new FilterSimpleAdapter(context, this);
		for (int i = 0; i < items.size(); i++) {
			adapter.addType(items.get(i).getName());
			if (selected.equals(items.get(i).getName())) {
				adapter.setSelectItem(i);
			}
		}
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetChanged();
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(items.get(position).getId(), items.get(position).getName());
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}
}
