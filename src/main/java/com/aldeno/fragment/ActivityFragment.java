/*
 * Shows a two-tab screen of online and offline activity lists, plus a top image, fed by results
 * that MainActivity passes back. onCreateView registers the fragment with MainActivity and
 * requests the first online page. onResult stores each returned list or image link and posts a
 * message to mHandler, which swaps the visible ListView or loads the image. onClick switches tabs,
 * reusing a cached list or requesting it, and slides the half-width indicator under the chosen
 * tab.
 */
package com.aldeno.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.activity.MainActivity;
import com.aldeno.activity.OfflineDetailActivity;
import com.aldeno.activity.OnlineDetailActivity;
import com.aldeno.adapter.ActivityOfflineAdapter;
import com.aldeno.adapter.ActivityOnlineAdapter;
import com.aldeno.entity.ActivityDataOffline;
import com.aldeno.entity.ActivityDataOnline;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;

import java.util.ArrayList;

public class ActivityFragment extends Fragment implements View.OnClickListener, MainActivity.ResultDataCallBack{
	private static final int UPDATA_ONLINE = 1;
	private static final int UPDATA_OFFLINE = 2;
	private static final int UPDATE_TITLE = 3;
	private View view_indicator;
	private View rootView;
	private LayoutInflater mLayoutInflater;
	private ImageView iv_activity_1,iv_activity_2,iv_top;
	private ListView lv_online,lv_offline;
	private MainActivity mActivity;
	private int screenWidth;
	private int indicatorWidth; 		//指示器长度
	private ActivityOnlineAdapter onlineAdapter ; 
	private ArrayList<ActivityDataOnline> onlines;
	private ArrayList<ActivityDataOffline> offlines;
	private ArrayList<Fragment> fragmentList;
	private TextView tv_activity_1,tv_activity_2;
	private Context mContext;
	private ActivityOfflineAdapter offlineAdapter;
	private TextView lastTextview; //上一个选中的标签
	private String titleUrl; //上面的图片链接
	private TranslateAnimation translateAnimation;


	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		mLayoutInflater = inflater;
		// The inflated view is kept and reused across calls, but initView and initData still run
		// every time, so listeners are set again and another request is sent.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_activity, container, false);
		}
		initView(rootView);
		initData();
		// Tab 1 starts as selected; onClick reads this to decide whether tab 2 needs a fresh
		// left-to-right animation.
		lastTextview = tv_activity_1;
		
		return rootView;
	}
	
	/*
	 * 根据消息切换列表或加载顶部图片
	 */
	private Handler mHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the looper of the thread that created the
			// fragment, so these view changes run there whichever thread calls onResult.
			switch(msg.what) {
			case UPDATA_ONLINE:
				lv_offline.setVisibility(View.GONE);
				lv_online.setVisibility(View.VISIBLE);
				// Setting the adapter each time picks up the adapter that onResult most recently
				// built for the new list.
				lv_online.setAdapter(onlineAdapter);
				break;
			case UPDATA_OFFLINE:
				lv_online.setVisibility(View.GONE);
				lv_offline.setVisibility(View.VISIBLE);
				lv_offline.setAdapter(offlineAdapter);
				break;
			case UPDATE_TITLE:
				// Shows the product drawable while loading and the activity_title drawable if
				// titleUrl cannot be loaded.
				Glide.with(mContext).load(titleUrl).placeholder(R.drawable.product)
				.error(R.drawable.activity_title).crossFade().into(iv_top);
				break;
			}
			
		}
	};
	
	private void initData() {
		// Hands this fragment to MainActivity as its ResultDataCallBack, whose onResult handles
		// the returned lists and title link.
		mActivity.registerRequest(this);
		NetworkManager.getActivityOnline(1, mContext);
		// Sent before the online list arrives, so onlineAdapter may still be null here and the
		// list stays empty until onResult builds the adapter and sends this message again.
		mHandler.sendEmptyMessage(UPDATA_ONLINE);
	}

	private void initView(View v) {
		tv_activity_1 = (TextView) v.findViewById(R.id.tv_activity_1);
		tv_activity_1.setOnClickListener(this);
		tv_activity_2 = (TextView) v.findViewById(R.id.tv_activity_2);
		tv_activity_2.setOnClickListener(this);
		
		iv_top = (ImageView) v.findViewById(R.id.iv_top);
		iv_activity_1 = (ImageView) v.findViewById(R.id.iv_activity_1);
		iv_activity_2 = (ImageView) v.findViewById(R.id.iv_activity_2);
		view_indicator = v.findViewById(R.id.view_indicator);
		
		
		lv_online = (ListView) v.findViewById(R.id.lv_online);
		lv_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items whose getEnd() is 1 are ignored; the others open the detail screen with
				// the whole entity passed as a Serializable under the key ActivityDataOnline.
				if(onlines.get(position).getEnd() != 1){
					Intent intent = new Intent(mContext, OnlineDetailActivity.class);
					Bundle bundle = new Bundle();

					LogUtil.e("onlines.size()" + onlines.get(position).toString()) ;
					LogUtil.e(onlines.toString());
					bundle.putSerializable("ActivityDataOnline", onlines.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			

			
		});
		
		lv_offline = (ListView) v.findViewById(R.id.lv_offline);
		lv_offline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same end check as the online list, but only the item's link is passed, under the
				// extra key url.
				if(offlines.get(position).getEnd() != 1){
						Intent intent = new Intent(mContext, OfflineDetailActivity.class);
						intent.putExtra("url", offlines.get(position).getLink());
						startActivity(intent);
				}
			}
		});

		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Each tab takes half the screen, so on a 1080-pixel-wide display the indicator moves
		// between x offsets 0 and 540.
		indicatorWidth = screenWidth / 2; 
		
	}

	@Override
	public void onClick(View v) {
			switch(v.getId()) {
			case R.id.tv_activity_1:
				// A null list means it was never loaded, so it is requested and onResult shows it
				// later; otherwise the cached adapter is shown at once.
				if(onlines == null) {
					NetworkManager.getActivityOnline(1,mContext);
				}else {
					mHandler.sendEmptyMessage(UPDATA_ONLINE);
				}
				// Slides the indicator from the right half back to offset 0; setFillAfter keeps it
				// there after the 300 ms run.
				translateAnimation = new TranslateAnimation(indicatorWidth, 0, 0, 0);
				iv_activity_1.setBackgroundResource(R.drawable.ic_time_checked);
				iv_activity_2.setBackgroundResource(R.drawable.ic_test_normal);
				tv_activity_1.setTextColor(Color.parseColor("#f43488"));
				tv_activity_2.setTextColor(Color.parseColor("#555555"));
				lastTextview = tv_activity_1;
				
				translateAnimation.setDuration(300);
				translateAnimation.setFillAfter(true);  
				view_indicator.startAnimation(translateAnimation);
				break;
			case R.id.tv_activity_2:
				if(offlines == null) {
					NetworkManager.getActivityOffline(1, mContext);
				}else {
					mHandler.sendEmptyMessage(UPDATA_OFFLINE);
				}
				// The animation is rebuilt only when coming from tab 1; a repeated click on tab 2
				// replays the object already held, which is the 0-to-indicatorWidth slide built
				// earlier.
				if(lastTextview == tv_activity_1) {
					translateAnimation = new TranslateAnimation(0, indicatorWidth, 0, 0);
				}
				iv_activity_1.setBackgroundResource(R.drawable.ic_time_normal);
				iv_activity_2.setBackgroundResource(R.drawable.ic_test_checked);
				tv_activity_1.setTextColor(Color.parseColor("#555555"));
				tv_activity_2.setTextColor(Color.parseColor("#f43488"));
				lastTextview = tv_activity_2;
				
				translateAnimation.setDuration(300);
				translateAnimation.setFillAfter(true);  
				
				view_indicator.startAnimation(translateAnimation);
				LogUtil.e(lastTextview == tv_activity_1 ? "tv_activity_1" : "tv_activity_2");
				break;
			}

	}

	@Override
	public void onResult(int tag, Object obj) {
		// The tag tells which request this reply answers and so how obj is cast; other tags are
		// ignored. Each list reply replaces the cached list and builds a new adapter before the
		// handler shows it.
		switch(tag) {
		case DataRequestTask.COMMAND_GET_ACTIVITY_TIME_LIST:
			onlines = (ArrayList<ActivityDataOnline>) obj;

			onlineAdapter = new ActivityOnlineAdapter(mContext, onlines);
			mHandler.sendEmptyMessage(UPDATA_ONLINE);
			break;
			
		case DataRequestTask.COMMAND_GET_ACTIVITY_TEST_LIST:
			offlines = (ArrayList<ActivityDataOffline>) obj;
			offlineAdapter = new ActivityOfflineAdapter(mContext,offlines);
			mHandler.sendEmptyMessage(UPDATA_OFFLINE);
			break;
		case DataRequestTask.COMMAND_GET_ACTIVITY_TITLE:
			// obj is taken as the image link, which the handler loads into iv_top.
			titleUrl = (String) obj;
			mHandler.sendEmptyMessage(UPDATE_TITLE);
			break;
		}
		
	}

}
