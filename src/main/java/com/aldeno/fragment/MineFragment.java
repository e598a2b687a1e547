/*
 * Shows the account page: a header with a masked phone number, an avatar and an auth prompt, plus
 * a six-cell function grid whose taps open other screens. onCreateView builds the view once and
 * keeps it in rootView, then copies the static BaseApplication.loginUser into a field. onStart
 * asks the server for the auth status through NetworkManager, and checkAuthStatus(AuthStatus)
 * stores the answer in statusCode. Both the grid's instalment cell and the auth prompt route their
 * taps by that value. onResume, when the network flag is set, posts REFRESH_PROFILE so the handler
 * redraws the header and then requests a newer profile.
 */
package com.aldeno.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.activity.ApplyInstalmentActivity;
import com.aldeno.activity.CouponsListActivity;
import com.aldeno.activity.InstalmentFailActivity;
import com.aldeno.activity.LoginActivity;
import com.aldeno.activity.MainActivity;
import com.aldeno.activity.MessageActivity;
import com.aldeno.activity.MxaListActivity;
import com.aldeno.activity.MyAccountActivity;
import com.aldeno.activity.MyInstalmentMainActivity;
import com.aldeno.activity.NewOrderListActivity;
import com.aldeno.activity.ProductFavoriteActivity;
import com.aldeno.activity.ProfileActivity;
import com.aldeno.activity.RNAuthLoadingActivity;
import com.aldeno.activity.RNAuthLoseActivity;
import com.aldeno.activity.RNAuthStartActivity;
import com.aldeno.activity.RNAuthSuccessActivity;
import com.aldeno.activity.SettingActivity;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AuthStatus;
import com.aldeno.entity.User;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.CircleImageView;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment implements View.OnClickListener{

	/**
	 * What mHandler handles in order to redraw the header and fetch the profile; no other message
	 * type is sent here.
	 */
	private static final int REFRESH_PROFILE = 0x0001;
	private View rootView;
	private LinearLayout ll_account;
	private GridView gv_function;
	private ImageView iv_no_net;
	private MainActivity mMainActivity;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	
	//功能图标   
	private int[] icon = {R.drawable.my_order,R.drawable.my_balance,R.drawable.my_divide,					
									R.drawable.my_coupons,R.drawable.my_favorite,R.drawable.my_mxa};
	//功能对应的名字
	private String[] iconName = {"我的订单","我的账户","我的分期",								
										   "优惠券","我的收藏","我的美心安"};
	
	

	private ImageView iv_setting;

	private ImageView iv_msg;

	private TextView tv_editor;
	
	CircleImageView civ_headImage;

	private TextView tv_phone;

	private TextView tv_renzheng;
	
	private User loginUser;
	
	/**
	 * Stays 0 until checkAuthStatus(AuthStatus) sets it. Until a status arrives, the instalment
	 * cell therefore opens ApplyInstalmentActivity with authStatus 0, and the prompt opens the
	 * start screen.
	 */
	private int statusCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Assigned on every call, before the rootView check, because gribView builds its adapter
		// with this context. The cast requires the host to be a MainActivity.
		mMainActivity=(MainActivity) getActivity();
		// Later calls return the cached view unchanged, with no rebinding and no initial refresh.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my, container, false);
			initUI(rootView);
			if(isNetworkAvailable()){
				refreshProfile();
			}
		}
		// Runs on every call, so the field follows the current static user.
		if (BaseApplication.loginUser != null) {
			initData();
		}
		return rootView;

	}

	private void initData() {
		this.loginUser = BaseApplication.loginUser;
	}

	/**
	 * get latest user info
	 */
	public void getLatestProfile() {
		// Does nothing while logged out; otherwise it hands the request to NetworkManager with the
		// activity as context.
		if(BaseApplication.loginUser!=null){
			NetworkManager.getProfileInfo(BaseApplication.loginUser.getId(),mMainActivity);
		}
	}
	/**
	 * 刷新用户信息
	 */
	private void refreshProfile() {
		// Nothing to show while logged out.
		if(BaseApplication.loginUser==null){
			return;
		}
		String phone=BaseApplication.loginUser.getPhone();
		if(phone!=null){
            // Keeps all but the last 8 characters, puts "****" in place of the next 4 and keeps
            // the last 4. For example, "12345678901" becomes "123" + "****" + "8901". The phone
            // must have at least 8 characters.
            phone = phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4, phone.length());
        }

		// The prompt's visibility comes from the cached user's auth_status. Its click routing uses
		// statusCode from the server, and the two values can differ.
		if(BaseApplication.loginUser.getAuth_status()>1){
			tv_renzheng.setVisibility(View.GONE);
		}else{
			tv_renzheng.setOnClickListener(this);
			tv_renzheng.setVisibility(View.VISIBLE);
		}

		tv_phone.setText(phone);
		// A cached headPhotoBitmap takes priority over the profile URL. The same default drawable
		// is shown while loading and when loading fails.
		Glide.with(mMainActivity).load(BaseApplication.headPhotoBitmap==null?BaseApplication.loginUser.getProfileImageUrl():BaseApplication.headPhotoBitmap)
		.placeholder(R.drawable.ic_headerphoto).crossFade()
		.error(R.drawable.ic_headerphoto).into(civ_headImage);
	}

	/**
	 * Binds views and sets the auth prompt, shown while logged out, so it needs mMainActivity
	 * already assigned (gribView uses it).
	 */
	private void initUI(View view) {
		// tv_phone and civ_headImage are bound here, so refreshProfile, which writes to them, may
		// only run after initUI.
		iv_no_net = (ImageView) view.findViewById(R.id.iv_no_net);
		iv_no_net.setOnClickListener(this);
		ll_account = (LinearLayout) view.findViewById(R.id.ll_account);

		gv_function = (GridView) view.findViewById(R.id.gv_function);
		gribView(gv_function);

		tv_editor = (TextView) view.findViewById(R.id.tv_editor);
		tv_editor.setOnClickListener(this);

		tv_renzheng = (TextView) view.findViewById(R.id.tv_renzheng);



		if(BaseApplication.loginUser!=null){
		    LogUtil.e("BaseApplication.loginUser.getAuth_status()"+BaseApplication.loginUser.getAuth_status());
		}
		// Same rule as refreshProfile, but checked for null, so a logged-out user sees the prompt.
		if(BaseApplication.loginUser!=null&&BaseApplication.loginUser.getAuth_status()>1){
			tv_renzheng.setVisibility(View.GONE);
		}else{
			tv_renzheng.setOnClickListener(this);
			tv_renzheng.setVisibility(View.VISIBLE);
		}

		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		
		civ_headImage = (CircleImageView) view.findViewById(R.id.civ_headphoto);

		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(this);
	}
	/**
	 * 功能选项GridView布局
	 */
	private void gribView(GridView gridView) {
		//新建List，映射list是放入Map集合的
		data_list = new ArrayList<Map<String, Object>>();
		//获取数据
		getData();
		//新建适配器
		String [] from ={"image","text"};
		int [] to = {R.id.image,R.id.text};
		// Each cell of gv_my_function shows the map's "image" value in R.id.image and its "text"
		// value in R.id.text. getData has already filled data_list.
		sim_adapter = new SimpleAdapter(mMainActivity, data_list, R.layout.gv_my_function,from, to);
		//绑定适配器
		gridView.setAdapter(sim_adapter);
		// A transparent selector removes the default highlight when a cell is pressed.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// Positions follow the order of the icon and iconName arrays, so reordering them
				// means changing these cases. Cells 0, 1, 3 and 4 send an invalid user to
				// LoginActivity; cells 2 and 5 skip that check.
				switch (position) {
				case 0://我的订单
					if(!Validator.isValidateUser(BaseApplication.loginUser)){
						startActivity((new Intent(getActivity(),LoginActivity.class)));
						return;
					}else{
						startActivity((new Intent(mMainActivity,NewOrderListActivity.class)));
					}
					break;
				case 1://我的账户
					if(!Validator.isValidateUser(BaseApplication.loginUser)){
						startActivity((new Intent(getActivity(),LoginActivity.class)));
						return;
					}else{
						startActivity((new Intent(getActivity(),MyAccountActivity.class)));
					}
					break;
					
				case 2://我的分期
					checkAuthStatus();
					break;
				case 3://我的优惠券
					if(!Validator.isValidateUser(BaseApplication.loginUser)){
						startActivity((new Intent(getActivity(),LoginActivity.class)));
						return;
					}else{
						startActivity(new Intent(getActivity(),CouponsListActivity.class));
					}
					break;
					
				case 4://我的收藏
					if(!Validator.isValidateUser(BaseApplication.loginUser)){
						startActivity((new Intent(getActivity(),LoginActivity.class)));
						return;
					}else{
							startActivity(new Intent(mMainActivity,ProductFavoriteActivity.class));
					}
					break;
				case 5://美心安
					startActivity(new Intent(mMainActivity,MxaListActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 跳转到对应认证状态页面
	 */
	protected void checkAuthStatus() {
		Intent intent;
		Bundle bundle=new Bundle();
		// Statuses 3 and 4 open the instalment main screen with no extras. Any other value opens
		// the apply screen with the status as "authStatus", so statusCode 1 sends authStatus 1.
		if(statusCode==3||statusCode==4){
			intent = new Intent(mMainActivity,MyInstalmentMainActivity.class);
		}else{
			intent = new Intent(mMainActivity,ApplyInstalmentActivity.class);
			bundle.putInt("authStatus", statusCode);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	/**
	 * 
	 * 填充功能的数据源，以循环的形式循环map集合
	 */
	public List<Map<String, Object>> getData() {
		// Builds one map per icon index, so iconName needs at least as many entries as icon. A
		// second call appends another six maps, because data_list is not cleared here.
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			//图标
			map.put("image", icon[i]);
			//名字
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}

	public boolean isNetworkAvailable(){
		boolean available=false;
		// Reads only the static flag. It shows the account block or the no-network image, and the
		// result also decides whether callers refresh.
		if(BaseApplication.isNetworkAvailable){
			ll_account.setVisibility(LinearLayout.VISIBLE);
			iv_no_net.setVisibility(ImageView.GONE);
			available=true;
		}else{
			iv_no_net.setVisibility(ImageView.VISIBLE);
			ll_account.setVisibility(LinearLayout.GONE);
		}
		return available;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Asked on every start, so statusCode is refreshed after returning from another screen.
		if(BaseApplication.loginUser!=null){
			NetworkManager.getProfileRNAuthStatus(BaseApplication.loginUser.getId(), mMainActivity);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(isNetworkAvailable()){
			// Goes through the handler, so the redraw runs from the message queue after onResume
			// returns.
			mHandler.sendEmptyMessage(REFRESH_PROFILE);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROFILE:
				// Redraws first from the cached user, then requests a newer profile from the
				// server.
				refreshProfile();
				getLatestProfile();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting://设置
			startActivity(new Intent(mMainActivity, SettingActivity.class));
			break;
		case R.id.iv_msg://消息
			startActivity(new Intent(mMainActivity, MessageActivity.class));
			break;
		case R.id.iv_no_net:
			// A tap on the no-network image checks the flag again. It redraws the header only if
			// the flag is now set, and otherwise shows a toast.
			if(isNetworkAvailable()){
				refreshProfile();
			}else{
				ToastUtil.showToast(getActivity(), "请联网后，再刷新");
			}
			break;
		case R.id.tv_editor:
			startActivity(new Intent(getActivity(), ProfileActivity.class));
			break;
		case R.id.tv_renzheng:
			Bundle bundle=new Bundle();
			Intent intent;
			// Each auth status opens its own screen. Statuses -1 and 0 pass origin 4, statuses 2–4
			// share the success screen, and any other value does nothing.
			switch (statusCode) {
			case -3:
				startActivity(new Intent(mMainActivity, InstalmentFailActivity.class));
				break;
			case -2:
				startActivity(new Intent(mMainActivity, RNAuthLoseActivity.class));
				break;
			case -1:
			case 0:
				 intent=new Intent(mMainActivity, RNAuthStartActivity.class);
				bundle.putInt("origin", 4);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 1:
				startActivity(new Intent(mMainActivity, RNAuthLoadingActivity.class));
				break;
			case 2:
				startActivity(new Intent(mMainActivity, RNAuthSuccessActivity.class));
				break;
			case 3:
				startActivity(new Intent(mMainActivity, RNAuthSuccessActivity.class));
				break;
			case 4:
				startActivity(new Intent(mMainActivity, RNAuthSuccessActivity.class));
				break;
			default:
				break;
			}

			break;


		}
	}
	/**
	 * 设置认证状态
	 * @param authStatus
	 */
	public void checkAuthStatus(AuthStatus authStatus) {
		// Only stores the code; the prompt's visibility is not redrawn here.
		this.statusCode=authStatus.getAuthStatus();
	}

	public void onRefresh() {
		// rootView is null before onCreateView, so without this check refreshProfile would write
		// to views that are not bound yet.
		if (rootView != null) {
			refreshProfile();
		}
	}

}
