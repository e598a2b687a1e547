/*
 * Runs a product search screen: on start it requests a hot-keyword list and shows it in a grid,
 * then searches by a typed keyword or a tapped hot keyword and shows the results in a
 * pull-to-refresh list. Every server reply arrives in requestData, which uses the shared
 * currentRefreshType to decide whether the reply replaces the list (refreshData) or is appended to
 * it (loadMoreData). Pull-down asks for page 1 again. Pull-up asks for pageNum+1 until a short
 * page turns pull-up off. A layout listener watches for the soft keyboard and switches the button
 * between searching and closing the screen.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldeno.R;
import com.aldeno.adapter.SearchProductAdapter;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Product;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Random;

public class SearchProductActivity extends BaseNetActivity implements
		View.OnClickListener,View.OnLayoutChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * Tells requestData what to do with the next search reply: NONE and PULLDOWN both replace the
	 * list, and PULLUP appends to it. Each caller sets the type, and the reply is read later, so
	 * the value in force when the reply arrives is the one that counts.
	 */
	private static final int REFRESH_TYPE_NONE=0;
	private static final int REFRESH_TYPE_PULLDOWN=1;
	private static final int REFRESH_TYPE_PULLUP=2;
	private static int currentRefreshType;
	/**
	 * Six background colours for hot-keyword cells; HotAdapter picks an index with nextInt(6), so
	 * the table and that bound must keep the same length.
	 */
	private static final String[] COLORS={"#faf7f2","#e3f6fd","#faf7f2","#f9eefe","#fdf4e2","#ecf7e0"};
	/**
	 * Rows the result adapter shows. A fresh reply replaces it by reference; a pull-up reply is
	 * appended to it.
	 */
	private ArrayList<Product> productList;
	
	private TextView tv_searchButton,tv_hotTitle;
	private GridView hot_list;
	private PullToRefreshListView lv_search_product;
	//存放热搜词汇
	private ArrayList<String> hotList;
	public static Context context;
	private LinearLayout ll_hot;
	private SearchProductAdapter adapter;
	private TextView tv_no_record;
	private EditText et_search;
	private String keyWord;
	private View activityRootView;
	/**
	 * Latest page from the server; it becomes productList itself on a fresh search, and is copied
	 * into productList on pull-up.
	 */
	private ArrayList<Product> searchProductList;
	/**
	 * Set to false once a page comes back short or empty; onPullUpToRefresh then sends no request.
	 */
	private boolean isHasMoreData=true;
	private int screenHeight = 0; 
	/**
	 * One third of the screen height; onLayoutChange treats a change in the root view's bottom
	 * edge larger than this as the keyboard opening or closing.
	 */
	private int keyHeight = 0;
	/**
	 * Last page shown; pull-up asks for the next one. It is reset to 1 whenever a fresh result list
	 * replaces the old one, and incremented only after a pull-up reply that carries data.
	 */
	private int pageNum=1;
	
	/**
	 * Lets loadMoreData post the adapter refresh instead of making it directly, so
	 * notifyDataSetChanged runs on this handler's thread after the current call returns.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_details);
		context=this;
		activityRootView = findViewById(R.id.root_layout);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Example: on a 1920-pixel-high display, keyHeight is 640, so the layout must shrink or
		// grow by more than 640 pixels to count as a keyboard change.
		keyHeight = screenHeight/3;
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//添加layout大小发生改变监听器
		activityRootView.addOnLayoutChangeListener(this);
	}

	private void initData() {
		NetworkManager.getHotList(context);
	}

	private void initView() {
		hot_list = (GridView) findViewById(R.id.hot_list);
		ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
		lv_search_product = (PullToRefreshListView) findViewById(R.id.lv_search_product);
		tv_no_record = (TextView) findViewById(R.id.lv_no_record);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_searchButton = (TextView) findViewById(R.id.tv_searchButton);
		tv_searchButton.setOnClickListener(this);
		lv_search_product.setMode(PullToRefreshBase.Mode.BOTH);
		lv_search_product.setOnRefreshListener(this);
		//监听键盘的回车
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled=false;
				// Only the keyboard's search action is consumed; returning false for other actions
				// leaves them to the default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					closeKeyBoard();//关闭键盘
					checkAndSearch();
					handled=true;
				}
				return handled;
			}
		});
		hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (hotList!=null) {
					keyWord=hotList.get(position);
					// Page 0 is passed here, and PULLDOWN is set after the request, so the reply
					// completes the refresh and replaces the list through refreshData.
					searchProductByHotKey(keyWord,0);
					closeKeyBoard();
					setStyleHasData();
					currentRefreshType=REFRESH_TYPE_PULLDOWN;
				}
			}
			
		});
		lv_search_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				// Position is shifted by one because the pull-to-refresh list counts its header
				// row in the position it reports.
				Product pro = (Product) adapter.getItem(position-1);
				intent.putExtra("product", pro);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_searchButton:
			checkAndSearch();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 检查输入内容并搜索，按钮为取消时关闭页面
	 */
	private void checkAndSearch() {
		// The button text decides the action: with 搜索 (search) it runs a search, and with any
		// other text, such as 取消 (cancel), it closes the screen.
		if (tv_searchButton.getText().equals("搜索")) {
			keyWord = et_search.getText().toString().trim();
			if (!TextUtils.isEmpty(keyWord)) {
				ll_hot.setVisibility(View.GONE);
				lv_search_product.setVisibility(View.VISIBLE);
				searchProductByHotKey(keyWord,1);
				closeKeyBoard();
				currentRefreshType=REFRESH_TYPE_NONE;
			}else {
				ToastUtil.showToast(context, "请输入搜索内容哦~！");
			}
		}else{
			finish();
		}
	}
	
	/**
	 * 下拉刷新重置控件数据
	 */
	private void refreshData(){
		// Resets paging for a replaced list: page 1, pull-up allowed again, both pull directions
		// on. A new adapter is bound to the new productList, because the old adapter still points
		// at the previous list.
		pageNum=1;
		isHasMoreData=true;
		lv_search_product.setMode(PullToRefreshBase.Mode.BOTH);
		setStyleHasData();
		adapter=new SearchProductAdapter(context, productList);
		lv_search_product.setAdapter(adapter);
	}
	
	/**
	 * 上拉加载
	 */
	private void loadMoreData(){
		LogUtil.e("上拉加载：第"+pageNum+"页");
		// Appends the new page to the list the current adapter already holds, so no adapter swap
		// is needed.
		productList.addAll(searchProductList);
		mHandler.sendEmptyMessage(0);
	}
	
	//根据keyWord搜索产品
	private void searchProductByHotKey(String keyWord,int pageNum){
		NetworkManager.getSearchProduct(keyWord,pageNum,context);
	}

	@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
	@Override
	public void requestData(Object data) {
		// The loading dialog is dismissed before any branch, so it closes for errors as well as
		// for data.
		super.requestData(data);
		dismissLoadingDialog();
		// A server error is shown as a toast, and MainActivity is started; this screen is not
		// finished.
		if(data instanceof ErrorBean){
			ErrorBean errorBean=(ErrorBean)data;
			ToastUtil.showToast(context, errorBean.error + ": "+ errorBean.msg);
			startActivity(new Intent(context, MainActivity.class));
			return;
		}else if(data instanceof TokenException){//token失效
			// On an expired token the login screen is opened, and both MainActivity and this
			// screen are finished.
			ToastUtil.showToast(context, ((TokenException)data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
			return;
		}
		
		if(data instanceof AccessStatus)
		{
			AccessStatus access = (AccessStatus)data;
			switch (access.getType()) {
				case DataRequestTask.COMMAND_ID_HOT_LIST://获取热搜
					
					hotList=(ArrayList<String>) access.getInfomation();
					LogUtil.e("hotList"+hotList);
					HotAdapter hotAdapter=new HotAdapter();
					hot_list.setAdapter(hotAdapter);
					break;
				case DataRequestTask.COMMAND_SEARCH_PRODUCT_LIST://搜索
					
					searchProductList=(ArrayList<Product>) access.getInfomation();
					
					if (searchProductList!=null) {
						// A non-null page replaces the list for NONE and PULLDOWN (PULLDOWN also
						// stops the spinner). For PULLUP it bumps pageNum before appending, so
						// pageNum always names the last page shown.
						if (currentRefreshType==REFRESH_TYPE_NONE) {
							productList=searchProductList;
							refreshData();
						}else if (currentRefreshType==REFRESH_TYPE_PULLDOWN) {
							lv_search_product.onRefreshComplete();
							productList=searchProductList;
							refreshData();
						}else{
							pageNum++;
							lv_search_product.onRefreshComplete();
							loadMoreData();
						}
						
						//少于20条说明已经没有更多数据，更改模式，不能上拉加载
						if (searchProductList.size()<20) {
							// Runs after refreshData, which switched both pull directions on, so a
							// short page overrides that. Example: a 13-item reply is below 20, so
							// only pull-down stays enabled.
							LogUtil.e("没有下一页数据...");
							lv_search_product.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							isHasMoreData=false;
						}
					}else if(currentRefreshType==REFRESH_TYPE_PULLUP){
						// A null page on pull-up means no further pages: the spinner stops and
						// pull-up is switched off, while the rows already shown stay.
						ToastUtil.showToast(context, "暂无更多数据");
						lv_search_product.onRefreshComplete();
						isHasMoreData=false;
						lv_search_product.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else if (currentRefreshType==REFRESH_TYPE_PULLDOWN) {
						// A null reply to a fresh search or pull-down hides the list and shows the
						// no-record view.
						lv_search_product.onRefreshComplete();
						setDefaultNoData();
					}else{
						setDefaultNoData();
					}
					
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both edges must be non-zero so the first layout pass is ignored. A shrink larger than
		// keyHeight means the keyboard opened, so the button offers search; an equal growth means
		// it closed, so the button offers cancel.
		if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){  
			tv_searchButton.setText("搜索");
        }else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){  
        	tv_searchButton.setText("取消");
        }
	}
	
	/**
	 * 有搜索结果时的样式
	 */
	private void setStyleHasData(){
		ll_hot.setVisibility(View.GONE);
		tv_no_record.setVisibility(View.GONE);
		lv_search_product.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示无记录时的样式
	 */
	private void setDefaultNoData(){
		ll_hot.setVisibility(View.GONE);
		
		lv_search_product.setVisibility(View.GONE);
		tv_no_record.setVisibility(View.VISIBLE);
	}
	
	//热搜列表适配器
	private class HotAdapter extends BaseAdapter{
		
		/**
		 * Each getView call draws a new random colour, so a cell's colour can change whenever the
		 * grid redraws it.
		 */
		private Random randColor=new Random();
		public HotAdapter(){
		}

		@Override
		public int getCount() {
			return hotList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused; tv_hotTitle ends
			// up pointing at the last row drawn.
			View view=View.inflate(context, R.layout.hot_list_item, null);
			int num=randColor.nextInt(6);
			view.setBackgroundColor(Color.parseColor(COLORS[num]));
			tv_hotTitle = (TextView) view.findViewById(R.id.tv_hotTitle);
			tv_hotTitle.setText(hotList.get(position));
			return view;
		}
		
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		LogUtil.e("===>下拉刷新：keyword-"+keyWord);
		// Clears the rows on screen before asking for page 1; this relies on an earlier search
		// having created productList and adapter.
		productList.clear();
		adapter.notifyDataSetChanged();
		currentRefreshType=REFRESH_TYPE_PULLDOWN;
		searchProductByHotKey(keyWord,1);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.e("===>上拉加载：keyword-"+keyWord+",pageNum-"+pageNum);
		currentRefreshType=REFRESH_TYPE_PULLUP;
		// No request is sent once isHasMoreData is false.
		if(isHasMoreData){
			searchProductByHotKey(keyWord,pageNum+1);
		}
	}
	
	/**
	 * 关闭键盘事件
	 */
	private void closeKeyBoard(){
		// Hides the keyboard tied to the search box's window.
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}
	
}
