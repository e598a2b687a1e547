/*
 * Grid adapter that shows each project's name in the platform's single-line text cell. The list
 * starts empty and is replaced as a whole by setList. The grid redraws only after the caller then
 * calls notifyDataSetChanged.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.aldeno.entity.Project;

import java.util.ArrayList;

/**
 * 项目分类网格: one cell per project, showing its name.
 */
public class ProjectAdapter extends BaseAdapter {
	private ArrayList<Project> mList = new ArrayList<Project>();
	private LayoutInflater mInflater;

	public ProjectAdapter(Context context, GridView gridView) {
		mInflater = LayoutInflater.from(context);
	}

	/** Replaces the list; the caller then calls notifyDataSetChanged. */
	public void setList(ArrayList<Project> list) {
		// Keeps the caller's list by reference. It must not be null, because getCount calls size
		// on it.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the cell the grid's layout params without attaching
			// it, since the grid adds it itself.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).getName());
		return convertView;
	}
}
