/*
 * Lists products filtered by three tabs, category, city and sort order, and refetches the list
 * whenever one changes. onCreate picks the starting city from the current location and the
 * starting category from an optional "project" extra. It then has initData send the first product
 * request, initView and initVaule build the three tab views inside the ExpandTabView, and
 * initListener wire their selections. Each selection updates category_id, city_id or sort_id and
 * calls getProByFilter. Server replies for both categories and products arrive in requestData,
 * while category lists are also read from a cache file on background threads and mHandler relabels
 * the middle tab.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.adapter.CategorySubAdapter;
import com.aldeno.adapter.FilterSimpleAdapter;
import com.aldeno.adapter.ProductSearchAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.constant.Constants;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.CategoryFilter;
import com.aldeno.entity.Product;
import com.aldeno.entity.Project;
import com.aldeno.entity.SimpleItem;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.ExpandTabView;
import com.aldeno.ui.widget.ViewLeft;
import com.aldeno.ui.widget.ViewMiddle;
import com.aldeno.ui.widget.ViewRight;
import com.aldeno.utils.AppSettings;
import com.aldeno.utils.FileUtil;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Util;

import java.util.ArrayList;
import java.util.Map;

public class ProductFilterActivity extends BaseNetActivity implements
		DataRequestTask.CallBack, View.OnClickListener {
	private static final String TAG = "ProductFilterActivity";
	/**
	 * Posted from onCreate and handled like REFRESH_LIST, by fetching categories from the server.
	 */
	private static final int INIT_FILTER = 0; // 初始化项目列表

	RelativeLayout rl_uno_record;
	private RelativeLayout rl_title_left;
	private TextView tv_title;
	private Context mContext;

	ProductSearchAdapter adapter;
	private static final int REFRESH_FILTER = 1; // 刷新
	private static final int REFRESH_LIST = 2; // 刷新
	/** 
	 * 选项卡滑动Tab和内容
	 */  
	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * Tab views in the order given to expandTabView: category at 0, city at 1, sort at 2;
	 * getPositon and onRefresh depend on this order.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_filter);
		mContext = this;
		// A located city found in BaseApplication.cityHash uses its id from that list; with no
		// location, city keeps its field value and city_id stays 0.
		if(BaseApplication.amapLocation!=null){
			String cur_city = BaseApplication.amapLocation.getCity();
			int index = Util.isHave(BaseApplication.cityHash,cur_city);
			if(index>-1){
				city = cur_city;
				city_id = Long.parseLong(BaseApplication.cityHash.get(index).getId());
				LogUtil.e("ProductFilterActivitycity_id:"+city_id);
			}else{
				// An unlisted city ends as 北京 with id 1, the second pair of assignments replacing
				// the first.
				city = "全国";
				city_id = 0;
			    city = "北京";
				city_id = 1;
			}
			}
			category = "全部";
			sort = "默认排序";
			category_id = 1;
			// A Project passed as extra sets the starting category; otherwise category 1 labelled
			// 全部 is used.
			Project pro =  (Project) getIntent().getSerializableExtra("project");
			if(pro!=null){
				category_id = pro.getId();
				category = pro.getName();
			}else{
				category = "全部";
				category_id = 1;
			}
		// initData runs before initView, so its first product request is sent while rl_uno_record
		// is still null; getProByFilter checks for that.
		initData();
		initView();
		initVaule();
		initListener();
		mHandler.sendEmptyMessage(INIT_FILTER);
	    loadLocalData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(category);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		viewMiddle = new ViewMiddle(this,category_list);
		viewLeft = new ViewLeft(this,cityList,city);
		viewRight = new ViewRight(this,sortList,sort);
		lv_product = (ListView) findViewById(R.id.lv_product_search);
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Log.i(TAG, "your choice is " + String.valueOf(position));
					Intent intent = new Intent(ProductFilterActivity.this,ProductDetailActivity.class);
					Product pro = (Product) adapter.getItem(position);
					intent.putExtra("product",pro);
					startActivity(intent);
			}
		});
		adapter = new ProductSearchAdapter(getApplicationContext(), lv_product);
		lv_product.setAdapter(adapter);
		rl_uno_record = (RelativeLayout) findViewById(R.id.rl_uno_record);
		rl_uno_record.setVisibility(View.GONE);
	}
	
	private void initData(){
		// Uses the application's city list when it is set, else the constant one.
		sortList = Constants.sortHash;
		cityList = BaseApplication.cityHash == null ? Constants.cityHash
				: BaseApplication.cityHash;
		loadCategory();
		getProByFilter(category_id, city_id,sort_id);
	}
	
	/**
     * 加载数据
     */
    public void loadCategory(){
    	// Runs on a new thread and only replaces the category_list field when the cache file
    	// exists; unlike loadLocalData, it does not pass the list to viewMiddle.
    	new Thread(new Runnable() {
			public void run() {
				if (FileUtil.fileIsExists(AppSettings.APP_CACHE_PROJECT_CATEGORY)) {
		        	String filecontent = FileUtil.ReadFile(AppSettings.APP_CACHE_PROJECT_CATEGORY);
				    JSONObject dataJson = (JSONObject) JSONObject.parse(filecontent);
				    category_list = CategoryFilter.getAllCategory(dataJson);
	            }
			}
		}).start();
    }
	
	private void initVaule(){
	        mViewArray.add(viewMiddle);
	        mViewArray.add(viewLeft);
	        mViewArray.add(viewRight);

	        ArrayList<String> mTextArray = new ArrayList<String>();
	        // Tab labels in the same order as mViewArray: category, city, sort.
	        mTextArray.add("部位");
	        mTextArray.add("城市");
	        mTextArray.add("排序");
	        expandTabView.setValue(mTextArray, mViewArray);
	        expandTabView.setTitle(category, 0);
	        expandTabView.setTitle(city, 1);
	        expandTabView.setTitle(sort, 2);
	} 
	
	private void initListener() {
		// Each listener parses the selected id string into its field and refetches with all three
		// current ids; Long.parseLong throws NumberFormatException on a non-numeric id.
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewLeft, showText);
				city_id = Long.parseLong(distance);
				getProByFilter(category_id, city_id,sort_id);
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String id, String showText) {
				onRefresh(viewMiddle, showText);
				category_id = Long.parseLong(id);
				getProByFilter(category_id, city_id,sort_id);
			}
		});
		
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				sort_id = Long.parseLong(distance);
				getProByFilter(category_id, city_id,sort_id);
			}

		});
	}
    /**
     * Closes the open tab first, then updates its title. The category tab also changes the title
     * bar, but only when the text differs; for a view not in mViewArray the position is -1 and
     * nothing is set.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position == 0&&!expandTabView.getTitle(position).equals(showText)) {
        	expandTabView.setTitle(showText, position);
        	tv_title.setText(showText);
        } else if(position>0){
        	expandTabView.setTitle(showText, position);
        }
        
    }

    /**
     * Matches by reference and returns the index in mViewArray, or -1.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.rl_title_left:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestData(Object data) {
		super.requestData(data);
		// The loading dialog is dismissed before any kind of result is handled.
		dismissLoadingDialog();
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			Toast.makeText(
					this,
					errorBean.error
							+ ": " + errorBean.msg, Toast.LENGTH_SHORT).show();
		} else if (data instanceof TokenException) {
			ToastUtil.showToast(mContext, ((TokenException) data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_GET_CATEGORY:
				ArrayList<CategoryFilter> category = (ArrayList<CategoryFilter>) accessStatus
						.getInfomation();
				// A null category result keeps the existing list and middle tab contents.
				if (category != null) {
					category_list = category;
					viewMiddle.setList(category_list);
				}
				break;
			case DataRequestTask.COMMAND_ID_GET_PRODUCT_LIST_BY_FILTER:
				ArrayList<Product> prolist = (ArrayList<Product>) accessStatus
						.getInfomation();
				// Any non-null list, even an empty one, hides the empty view and scrolls back to
				// the top; only null clears the adapter and shows the empty view.
				if (prolist != null) {
					if(rl_uno_record.getVisibility()==View.VISIBLE){
						rl_uno_record.setVisibility(View.GONE);
					}
					lv_product.setSelection(0);
					adapter.setList(prolist);
					adapter.notifyDataSetChanged();
				} else {
					adapter.clean();
					adapter.notifyDataSetChanged();
					if(rl_uno_record.getVisibility()==View.GONE){
						rl_uno_record.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Replaces the field only; viewMiddle is not given the new list here.
	 */
	public void setCategoryFilter(ArrayList<CategoryFilter> category){
		category_list = category;
	}
	ImageView iv_arraw_category, iv_arraw_city, iv_arraw_sort;// 项目部位,城市选择,默认排序 箭头图标
	RelativeLayout rl_category_list, rl_city_list, rl_sort_list; // 项目部位列表
	// 城市列表,默认排序列表
	TextView tv_category, tv_city, tv_sort_type;// 项目部位,城市 默认排序
	ListView lv_product;
	CategorySubAdapter categorySubAdapter;
	FilterSimpleAdapter categoryAdapter, cityAdapter,sortAdapter;
	Map<String, String[]> categoryItem;
	/**
	 * city starts as 北京市 and keeps that value when no location is known; category and sort are set
	 * in onCreate.
	 */
	String city = "北京市", category, sort;
	/**
	 * Ids sent with every product request; sort_id stays 0 until a sort is chosen.
	 */
	private long category_id,city_id,sort_id;
	ArrayList<SimpleItem> cityList = new ArrayList<SimpleItem>();
	ArrayList<SimpleItem> sortList = new ArrayList<SimpleItem>();
	ArrayList<CategoryFilter> category_list = new ArrayList<CategoryFilter>();
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume...");
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause...");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy...");
		super.onDestroy();
		// Closes any open tab before the adapter is emptied.
		expandTabView.onPressBack();
		adapter.clean();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				Log.d(TAG, "The Handler thread id = "
						+ Thread.currentThread().getId() + "/n");
				// falls through
			case INIT_FILTER:
				getCategoryList();
				break;
			// REFRESH_FILTER is posted by loadLocalData once the cached categories load, and
			// relabels the middle tab.
			case REFRESH_FILTER:
				Log.d(TAG, "The Handler thread id = "
						+ Thread.currentThread().getId() + "/n");
				refreshFilterItem();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * A visible empty view is hidden and old rows are cleared before the request, so the previous
	 * result is not shown under the new filter; the null check covers the call from initData.
	 */
	public void getProByFilter(long type, long city, long order) {
		if(rl_uno_record!=null&&rl_uno_record.getVisibility()==View.VISIBLE){
			rl_uno_record.setVisibility(View.GONE);
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		NetworkManager.getProductListByFilter(type, city, order, mContext);
	}

	public void getCategoryList() {
		// The reply arrives in requestData as COMMAND_ID_GET_CATEGORY.
		NetworkManager.getCategorys(0, mContext);
	}
	
	/**
	 * 加载本地数据数据
	 */
	public void loadLocalData() {
			// Reads the same cache file as loadCategory, but also gives the list to viewMiddle and
			// posts REFRESH_FILTER so mHandler relabels the middle tab with the name for
			// category_id. If viewMiddle is still null, only the field changes.
			new Thread(new Runnable() {
				public void run() {
					if (FileUtil.fileIsExists(AppSettings.APP_CACHE_PROJECT_CATEGORY)) {
						String filecontent = FileUtil.ReadFile(AppSettings.APP_CACHE_PROJECT_CATEGORY);
					    JSONObject dataJson = (JSONObject) JSONObject.parse(filecontent);
					    category_list = CategoryFilter.getAllCategory(dataJson);
					    if(viewMiddle!=null){
					    	viewMiddle.setList(category_list);
							mHandler.sendEmptyMessage(REFRESH_FILTER);
					    }
	                }
				}
			}).start();
	}
	
	/**
	 * Linear search that returns the first matching name, or "" when no id matches; for ids [1, 5]
	 * and id 5 it returns the second entry's name.
	 */
	public String getNameByID(ArrayList<CategoryFilter> category,long id){
		String name = "";
		int size = category.size();
		for(int i = 0;i<size;i++){
			if(category.get(i).getId()==id){
				name = category.get(i).getName();
				break;
			}
		}
		return name;
	}
	/**
	 * The name is empty when category_id has no entry in category_list; it is passed together with
	 * 全部.
	 */
	public void refreshFilterItem() {
		String name = getNameByID(category_list,category_id);
		viewMiddle.updateShowText(name,"全部");
	}

	/**
	 * BaseAdapter with a fixed two rows, each freshly inflated from listview_product_item; getItem
	 * returns null, so its rows carry no data.
	 */
	class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return View.inflate(mContext, R.layout.listview_product_item, null  );
		}

	}
}
