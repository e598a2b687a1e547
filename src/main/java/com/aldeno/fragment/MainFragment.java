/*
 * Drives the home screen: a banner carousel, a city picker and a web page of city-specific
 * content, with taps on banners and page links opened as native screens. onCreateView registers
 * the fragment with MainActivity for results, looks up the views and, when the network flag is
 * set, requests the city list and the banners. Both answers come back through onResult, which
 * builds the city and banner data and posts a message to mHandler. The handler then loads the web
 * page for the located city, adds the banner dots and starts a five-second auto-roll. cityList,
 * cityMap and bannerList are shared by the handler, the click callbacks and the page listener, so
 * they stay null until their result arrives.
 */
package com.aldeno.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.activity.HospitalDetialActivity;
import com.aldeno.activity.LoginActivity;
import com.aldeno.activity.MainActivity;
import com.aldeno.activity.ProductDetailActivity;
import com.aldeno.activity.ProductFilterActivity;
import com.aldeno.activity.SearchProductActivity;
import com.aldeno.activity.WithYouActivity;
import com.aldeno.adapter.MainBannerAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.Banner;
import com.aldeno.entity.Product;
import com.aldeno.entity.Project;
import com.aldeno.entity.SimpleItem;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Validator;
import com.aldeno.zxing.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */
public class MainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, MainActivity.ResultDataCallBack, MainBannerAdapter.MainBannerOnClickListener {

	/**
	 * Message codes for mHandler. onResult and initBannerPoint post them so the view work runs on
	 * the Looper of the thread that built the handler.
	 */
	private static final int UPDATE_CITY_INFO = 0;
	private static final int UPDATE_BANNNER_INFO = 1;
	private static final int UPDATE_PRODUCT_ROLL = 2;
	
	/**
	 * Inflated only on the first onCreateView and reused after that, so initView looks up the same
	 * views again.
	 */
	private View rootView;
	
	private LayoutInflater mLayoutInflater;
	/**弹出框**/
	private PopupWindow mPop;
	/**网格布局*/
	private GridView mCityView;
	/**选择城市*/
	private TextView mSelectedCity;
	
	/**
	 * Both this field and mActivity hold the host activity. mActivity is cast to MainActivity, so
	 * hosting the fragment in any other activity throws ClassCastException.
	 */
	private Context mContext;
	
	private MainActivity mActivity;
	/**城市名称集合**/
	private ArrayList<String> cityList;
	/**城市id集合**/
	private HashMap<String, Integer> cityMap;

	/**
	 * Set only in onResult, over cityList, so a grid position maps directly to a cityList index.
	 */
	private ArrayAdapter<String> cityAdapter;
	
	private Button searchBtn;
	private ImageView scanCode;
	/**选择城市**/
	private Button cityBtn;
	private MyWebViewClient mWebViewClient;
	private WebView webView;
	private SwipeRefreshLayout swipeRefreshLayout;

	private MainBannerAdapter mbAdapter;
	//第一个点的索引是0
	private int lastPointIndex = 0;
	/**
	 * Set from the banner result. The roll modulo and onPageSelected divide by its size.
	 */
	private ArrayList<Banner> bannerList;
	
	private ViewPager bannerView;
	
	private LinearLayout llPointLayout;
	/**
	 * Set in onDestroyView. It stops further roll messages from being scheduled, but a message
	 * already queued still runs once.
	 */
	private boolean isDestroy;
	private ImageView errorBg;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CITY_INFO:
				// With a known location, the page loads only if the located city name is in
				// cityList, with that city's id. With no location, or a failed one, it always
				// loads with id 1.
				if(null != BaseApplication.amapLocation && BaseApplication.amapLocation.getErrorCode() == 0){
					for (int i=0; i<cityList.size(); i++) {
						String city = cityList.get(i);
						if (BaseApplication.amapLocation.getCity().equals(city)) {
							// The Integer from cityMap is unboxed into refreshWebView's int
							// parameter.
							refreshWebView(cityMap.get(city));
							break;
						}
					}
				}else{
					refreshWebView(1);
				}
				break;
			case UPDATE_BANNNER_INFO:
				bannerView.setAdapter(mbAdapter);
				initBannerPoint();
				break;
			case UPDATE_PRODUCT_ROLL:
				// Advances one page and wraps around. With 3 banners on item 2, (2+1)%3 = 0 goes
				// back to the first. The roll only starts for a non-empty list, so the divisor is
				// never zero here.
				bannerView.setCurrentItem((bannerView.getCurrentItem()+1)%bannerList.size());
				// Each run reschedules the next, forming a chain until the view is destroyed.
				if (!isDestroy) {
					mHandler.sendEmptyMessageDelayed(UPDATE_PRODUCT_ROLL, 5000);//延时活动，这里5秒
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		mLayoutInflater = inflater;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main, container, false);
		}
        // Registers this fragment as the ResultDataCallBack, so the network answers reach
        // onResult.
        mActivity.registerRequest(this); //注册一个result
		initView();
		// Requests are sent only when the network flag is set. Offline, onResult never fires and
		// the city and banner data stay null.
		if(BaseApplication.isNetworkAvailable){
			bannerView.setVisibility(View.VISIBLE);
			llPointLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			errorBg.setVisibility(View.GONE);
			swipeRefreshLayout.isRefreshing();
			refreshData();
		}else{
			bannerView.setVisibility(View.GONE);
			llPointLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			errorBg.setVisibility(View.VISIBLE);
		}
		return rootView;
	}
	
	/**
	获取城市列表和轮播图信息
	*/
	private void refreshData() {
		//城市列表信息
		NetworkManager.getCityInfo(mContext);
		//轮播图信息
		NetworkManager.getBannerList(mContext);
	}

	/**
	 * Must run after rootView exists and before any handler message, because the handler and the
	 * listeners use the views found here.
	 */
	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		searchBtn = (Button) rootView.findViewById(R.id.btn_search);
		scanCode = (ImageView) rootView.findViewById(R.id.iv_scan_code);
		cityBtn = (Button) rootView.findViewById(R.id.btn_city);
		
		//加载轮播图
		bannerView = (ViewPager) rootView.findViewById(R.id.vp_banner);

        final WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
		LogUtil.e("屏幕宽度:"+screenWidth);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
		// Keeps the banner at a 64:29 width-to-height ratio. A 1080-pixel-wide screen gives
		// 1080*29/64 = 489 after integer division.
		params.height = screenWidth*29/64;
		LogUtil.e("Banner高度："+params.height);

		bannerView.setLayoutParams(params);
		
		//点视图
		llPointLayout = (LinearLayout) rootView.findViewById(R.id.ll_point);
		webView = (WebView) rootView.findViewById(R.id.wv_main);
		
		errorBg = (ImageView) rootView.findViewById(R.id.ev_error);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
		// Online, a pull only reloads the current page, and onPageFinished ends the spinner.
		// Offline, the spinner stops at once and the error image replaces the content.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(BaseApplication.isNetworkAvailable){
					errorBg.setVisibility(View.GONE);
					bannerView.setVisibility(View.VISIBLE);
					llPointLayout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.VISIBLE);
					webView.reload();
				}else{
					if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
					ToastUtil.showToast(getActivity(), "请联网后再刷新");
					errorBg.setVisibility(View.VISIBLE);
					bannerView.setVisibility(View.GONE);
					llPointLayout.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
				}
			}
		});
		
		searchBtn.setOnClickListener(this);
		scanCode.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		bannerView.addOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search://搜索
			startActivity(new Intent(getActivity(),SearchProductActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.iv_scan_code://扫描二维码
			// Scanning needs a valid logged-in user. Otherwise the login screen opens and the
			// scanner does not.
			if(!Validator.isValidateUser(BaseApplication.loginUser)){
			    startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureActivity.class);
            // If a CaptureActivity is already in the task, the activities above it are cleared and
            // that instance comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
			break;
		case R.id.btn_city://选择城市
			selectCity();
			break;
		default:
			break;
		}
	}
	

	/**
	  *  选择城市
	 */
    private void selectCity() {
        // A new popup is built on each tap, showing the city currently on cityBtn above the grid.
        ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_city_list, null, true); 
        mSelectedCity = (TextView) menuView.findViewById(R.id.tv_selected_city);
        mCityView = (GridView) menuView.findViewById(R.id.gv_city_list);
        mSelectedCity.setText(cityBtn.getText().toString());
        mCityView.setAdapter(cityAdapter);
        mCityView.setOnItemClickListener(this);

        // Full width with height set by its content. Focusable and outside-touchable, so a touch
        // outside dismisses it. The background is semi-transparent black.
        mPop = new PopupWindow(menuView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setFocusable(true);
        mPop.setFocusable(true);// 让popwindow可以点击
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mPop.setAnimationStyle(R.style.CityPopStyle);
        mPop.showAsDropDown(cityBtn);	
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes cityList directly because cityAdapter is built over that list. Position
		// 0 is the nationwide entry, which loads with id 0.
		ToastUtil.showToast(mContext, "城市：" + cityList.get(position));
		cityBtn.setText(cityList.get(position));
		String cityName = cityList.get(position);
		refreshWebView(cityMap.get(cityName));
		if(null != mPop){
			mPop.dismiss();
		}
	}

	/**
	 * Does nothing while the network flag is clear. For city id 5 the page loaded is the index URL
	 * with city_id=5.
	 */
	private void refreshWebView(int cityId) {
		if (BaseApplication.isNetworkAvailable) {
			swipeRefreshLayout.isRefreshing();
            webView.loadUrl("http://m.shop.example/index/?city_id="+cityId);
            // The settings and a new MyWebViewClient are applied on every call, right after
            // loadUrl, so link interception is in place from the first load.
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置此属性，可任意比例缩放。大视图模式
            webSettings.setLoadWithOverviewMode(true);
            //缩放按钮显示
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webView.setVerticalScrollBarEnabled(false); //垂直不显示
            webView.setHorizontalScrollBarEnabled(false);//水平不显示

            mWebViewClient = new MyWebViewClient();
            webView.setWebViewClient(mWebViewClient);

		}
	}

	@Override
	public void onResult(int tag, Object obj) {
		// Dispatches on the request tag. Each case keeps its data in fields, then hands the view
		// work to mHandler.
		switch (tag) {
		case DataRequestTask.COMMAND_ID_GET_BANNER_LIST:
			// The banner result must be an ArrayList of Banner. This fragment is passed as the
			// click listener, so banner taps reach onPageClick.
			bannerList = (ArrayList<Banner>) obj;
			mbAdapter = new MainBannerAdapter(mContext,bannerList, this);
			mHandler.sendEmptyMessage(UPDATE_BANNNER_INFO);
			break;
		case DataRequestTask.COMMAND_ID_GET_CITY_INFO:
			@SuppressWarnings("unchecked")
			ArrayList<SimpleItem> cityListData = (ArrayList<SimpleItem>) obj;
			//城市id集合初始化
			cityMap = new HashMap<String, Integer>();
			//城市集合初始化
			cityList = new ArrayList<String>();
			// The nationwide entry is added first with id 0, so it is always grid position 0.
			cityMap.put("全    国", 0);
			cityList.add("全    国");
			for(int i=0; i<cityListData.size(); i++ ){
				SimpleItem cityItem = cityListData.get(i);
				// A non-numeric id throws NumberFormatException. With duplicate names, the list
				// shows both entries but the map keeps the later id.
				cityMap.put(cityItem.getName(), Integer.parseInt(cityItem.getId()));
				cityList.add(cityItem.getName());
			}
			//初始化适配器
			cityAdapter = new ArrayAdapter<String>(mContext, R.layout.item_city, cityList); 
			// Also stores the raw city list in an application-wide field.
			BaseApplication.cityHash = cityListData;
			mHandler.sendEmptyMessage(UPDATE_CITY_INFO);
			break;
		default:
			break;
		}
	}
	
	
    /**
	      *  初始化bannner的点点
	 */
	private void initBannerPoint() {
		// Adds one dot per banner. The first is selected; the others are disabled and spaced 10
		// pixels apart.
		for (int i = 0; i < bannerList.size(); i++) {
	         View point = new ImageView(mActivity);
	         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	         params.gravity = Gravity.CENTER_VERTICAL;
	         point.setBackgroundResource(R.drawable.vp_point_selector);
	         if(i == 0){
	         	point.setSelected(true);
	         }else{
	         	params.leftMargin = 10;
	         	point.setEnabled(false);
	         }
	         point.setLayoutParams(params);
	         llPointLayout.addView(point);
		}
		// Starts auto-rolling only once the banners and dots exist; an empty list has nothing to
		// roll.
		if (!bannerList.isEmpty()) {
			mHandler.sendEmptyMessageDelayed(UPDATE_PRODUCT_ROLL, 5000);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selects the dot for the new page, clears the previously selected one and remembers the
		// index. With 3 banners, moving from page 2 to page 0 selects dot 0, clears dot 2 and sets
		// lastPointIndex to 0.
		int currentPointIndex = position % bannerList.size();
		llPointLayout.getChildAt(position).setSelected(true);
		llPointLayout.getChildAt(lastPointIndex).setSelected(false);
		lastPointIndex = currentPointIndex;
	}

	
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the pending roll message end the auto-roll chain instead of rescheduling.
		isDestroy = true; // 标识activity摧毁了
	}


	@Override
	public void onPageClick(Banner banner) {
        // Routes on the banner flag. An empty url is ignored, and flags other than default,
        // activity and product do nothing.
        String flag=banner.getFlag();
		String url=banner.getUrl();
        LogUtil.e("url:"+url);
        String name = banner.getName();
        if(url.isEmpty()){
            return;
        }
		if("default".equals(flag) || "activity".equals(flag)){
            // A url equal to the site root opens nothing.
            if(url.equals("http://m.shop.example")){
                return;
            }
            // Opens the web detail screen with the banner's url. A null name is shown as the
            // activity label instead.
            Intent activityIntent = new Intent(mContext, HospitalDetialActivity.class);
			if (name==null) {
				name = "活动";
			}
            activityIntent.putExtra("hospital_name", name);
            activityIntent.putExtra("hospitalURL", url);
            startActivity(activityIntent);
        }else if("product".equals(flag)){
            Product product = new Product();
            product.setURL("http://m.shop.example"+url);
            // The id is the text after "pid=". For a url ending in "pid=42" the id is 42. A url
            // without "pid=" makes Long.parseLong throw.
            product.setId(Long.parseLong(url.substring(url.indexOf("pid=") + 4)));
            product.setName(null);
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtra("product", product);
            startActivity(intent);
		}
	}
	
	/**
	 * 监听网页跳转，按链接类型打开对应页面
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}

		/**
		 * Any load error hides the banners and page and shows the error image.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			//网页加载出现问题，此时显示无网络条
			errorBg.setVisibility(View.VISIBLE);
			bannerView.setVisibility(View.GONE);
			llPointLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			
		}
		@Override
		public void onPageFinished(WebView view, String url) {

			// Ends a pull-to-refresh spinner and shows the content again once a page finishes.
			if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
			//网页加载完毕的时候，显示webView布局
			errorBg.setVisibility(View.GONE);
			bannerView.setVisibility(View.VISIBLE);
			llPointLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			
		}

		/**
		 * Always returns true, so the WebView never follows a link itself. A link matching none of
		 * the keywords is dropped. Keywords are tested in order, so a url containing both
		 * "classify" and "product" goes to the filter screen.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 拦截网页中的url，打开对应的原生页面
			try {
				LogUtil.e("商品详情"+URLDecoder.decode(url, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (url.contains("classify")) {
				Intent intent = new Intent(getActivity(),ProductFilterActivity.class);
				Project project = new Project();
                // The id is the text between the first ':' and the first '-', and the name is
                // everything after that '-'. For "classify:12-Teeth" the id is 12 and the name is
                // "Teeth". A non-numeric id makes Long.parseLong throw.
                String id = url.substring(url.indexOf(":") + 1, url.indexOf("-"));
                String nameUrl = url.substring(url.indexOf("-")+1,url.length());
                String name = "";
				try {
					name = URLDecoder.decode(nameUrl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				project.setId(Long.parseLong(id));
                project.setName(name);
                intent.putExtra("project", project);
                startActivity(intent);
			} else if (url.contains("product")) {
			    Product product = new Product();
                String id = url.substring(url.indexOf(":") + 1, url.indexOf("-"));
                String productUrl = "http://m.shop.example/product/app/detail?pid=" + id;
                String productName = null;
                try {
                    // Only the second '-' segment becomes the name. For "product:7-a-b" the name
                    // is "a", unlike the classify case, which keeps everything after the first
                    // '-'.
                    productName=URLDecoder.decode(url.split("-")[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                product.setId(Long.parseLong(id));
                product.setURL(productUrl);
                product.setName(productName);
                Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
                
			} else if (url.contains("withyou")) {
				Intent intent = new Intent(getActivity(),WithYouActivity.class);
				startActivity(intent);
			} else if (url.contains("hospital")) {
				LogUtil.e(url);
				// Same id and name parsing as for products. The id is then placed in the hospital
				// page URL handed to HospitalDetialActivity.
				String id = url.substring(url.indexOf(":") + 1, url.indexOf("-"));
				String hosName=null;
                try {
                    hosName=URLDecoder.decode(url.split("-")[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String hospitalURL = "http://m.shop.example/hospital/" + id;
				Intent intent = new Intent(getActivity(), HospitalDetialActivity.class);
                intent.putExtra("hospital_name", hosName);
                intent.putExtra("hospitalURL", hospitalURL);
                startActivity(intent);
			}
			return true;
		}
	}
}
