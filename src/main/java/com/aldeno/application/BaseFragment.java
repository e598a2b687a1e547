/*
 * Template for fragments. Subclasses build their view in initView, which is called from
 * onCreateView. They load data in initData, which runs once the host activity has finished
 * onCreate, so the views from initView already exist.
 */
package com.aldeno.application;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：initView创建视图，Activity创建完成后调用initData加载数据。
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the inflater and container are passed on; savedInstanceState is not.
		return initView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	public abstract void initData();
}
