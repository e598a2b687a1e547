/*
 * Shows a grid of projects with pull-to-refresh and opens ProductDetailActivity with the tapped
 * Project. On the first view creation it inflates the layout, wires the grid and adapter, and
 * starts a background thread that fills the adapter from a cached JSON file. That cached data is
 * used only if the adapter is still empty. Every view creation, every resume, and a pull in either
 * direction call NetworkManager.getProjectList. addProjectList replaces the adapter's whole list
 * and ends the refresh animation.
 */
package com.aldeno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.aldeno.R;
import com.aldeno.activity.ProductDetailActivity;
import com.aldeno.adapter.ProjectAdapter;
import com.aldeno.entity.Project;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.AppSettings;
import com.aldeno.utils.FileUtil;

import java.util.ArrayList;

public class ProjectFragment extends Fragment {
	private static final String TAG = "ProjectFragment";
	private PullToRefreshGridView mPullRefreshGridView;//下拉刷新控件
	private View rootView;
	ProjectAdapter adapter;
	GridView mGridView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {		
		Log.i(TAG, "onCreateView...");
		// rootView survives view recreation, so initView and the cache load run once per fragment
		// instance.
		if(rootView == null){
	        rootView = inflater.inflate(R.layout.activity_project, container, false);
	        initView(rootView);
	        loadLocalData();
		}
        // onResume also requests the list, so the first display sends two requests: one here and
        // one right after in onResume.
        getProjectList();
        return rootView;
    }
	
	@Override
	public void onResume(){
		super.onResume();
		Log.i(TAG, "onResume...");
		getProjectList();
	}

	public void initView(View rootView) {
		mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gv_category);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// Pulling down and pulling up both reload the full list; no paging offset is passed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉刷新
				getProjectList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉加载更多
				getProjectList();
			}
		});
		adapter = new ProjectAdapter(getActivity(), mGridView);
		mGridView.setAdapter(adapter);
		mGridView.setFocusable(false);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				// The position indexes straight into the adapter. Project must be Parcelable or
				// Serializable for putExtra to accept it.
				Project pro = (Project) adapter.getItem(position);
				intent.putExtra("project", pro);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The list is replaced, not appended to, so a pull-up shows the same full list again rather
	 * than more items.
	 */
	public void addProjectList(ArrayList<Project> proList){
		if(adapter == null){
			adapter = new ProjectAdapter(getActivity(), mGridView);
		    mGridView.setAdapter(adapter);
		}
		adapter.setList(proList);
		adapter.notifyDataSetChanged();
		// This stops the refresh indicator that a pull started; without it the spinner stays
		// visible.
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * 获取商品分类列表
	 */
	public void getProjectList() {
		NetworkManager.getProjectList(getActivity());
	}
	
	//加载Local保存的数据list
	public void loadLocalData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file check, read and JSON parse run on the worker thread to keep the UI
				// thread free.
				if(FileUtil.fileIsExists(AppSettings.APP_CACHE_PROJECT)){
					String filecontent = FileUtil.ReadFile(AppSettings.APP_CACHE_PROJECT);
					JSONArray dataJson = (JSONArray) JSONArray.parse(filecontent);
					final ArrayList<Project> category = Project.getProjectList(dataJson);
					// The adapter is changed on the UI thread, and only while the network list
					// has not filled it yet.
					mGridView.post(new Runnable() {
						@Override
						public void run() {
							if(adapter != null && adapter.getCount() == 0) {
								adapter.setList(category);
					            adapter.notifyDataSetChanged();	
							}
						}
					});
				}
			}
		}).start();
	}
}
