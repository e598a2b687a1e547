/*
 * Shows the logged-in user's coupons in a list and lets the user delete one after swiping it and
 * confirming in a dialog. onCreate builds the views, then the handler runs getCoupsonsList on the
 * UI thread. The reply comes back through requestData, which either fills the list or shows the
 * empty-record view. A deletion takes three steps: the adapter reports the swiped item through
 * onCouponsItemDel, it asks for confirmation through showDialog, and the delete reply posts
 * DEL_COUPONS to drop that row. The remembered position, mCoupons and mOrderList are the state
 * these steps share.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.adapter.NewCouponsAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Coupons;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.SwipeLayoutManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

public class CouponsListActivity extends BaseNetActivity implements NewCouponsAdapter.CouponsItemDelListener,NewCouponsAdapter.CouponsDialog{
	private static final String TAG="CoupsonsListActivity";
	private RelativeLayout rl_title_left;
	private RelativeLayout rl_uno_record;
	private TextView tv_title;
	private final static int INIT_DATA = 0;
	private final static int REFRESH_FILTER = 1;
	private final static int REFRESH_LIST = 2;
	private final static int REFRESH_VIEW = 3;
	private static final int DEL_COUPONS = 4;
	private Context mContext;
	View instalment_student;
	View instalment_unstudent;
	RelativeLayout rl_user_info;
	RelativeLayout rl_tuangou_pay;
	Spinner sp_instalment_number;
	ListView lv_order;
	ArrayList<Coupons> mOrderList;
	NewCouponsAdapter adapter;
	/**
	 * Written by onCouponsItemDel. mCoupons is read when the dialog is confirmed, and position is
	 * read when the server confirms the delete, so both hold whichever item the adapter reported
	 * last.
	 */
	private int position;
	private Coupons mCoupons;
	/**
	 * The no-argument Handler is created while the activity's fields are initialised on the main
	 * thread, so it binds to the main looper and every case below runs on the UI thread, including
	 * messages sent from the worker thread in onCreate.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				getCoupsonsList();
				break;
			case REFRESH_FILTER:
				Log.d(TAG, "The Handler thread id = " + Thread.currentThread().getId()
						+ "/n");
				break;
			case REFRESH_LIST:
				break;
			case REFRESH_VIEW:
				refreshView();
				break;
			case DEL_COUPONS:
				// Removes the row recorded by onCouponsItemDel, then redraws the list so the
				// adapter reflects the removal.
				mOrderList.remove(position);
				adapter.notifyDataSetChanged();
				break;
			}
	        super.handleMessage(msg);
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupsons_list);
		mContext=this;
		initView();
		// The worker thread only posts INIT_DATA, so the network request itself is started from
		// the UI thread by the handler.
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(INIT_DATA);
			}
		}).start();
	}
	
	private void refreshView() {
		
	}

	private void initView() {
		tv_title=(TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(R.string.title_activity_coupsons));
		rl_title_left=(RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_uno_record=(RelativeLayout) findViewById(R.id.rl_uno_record);
		// Hidden at start and made visible only when a list reply comes back null or empty.
		rl_uno_record.setVisibility(View.GONE);
		lv_order = (ListView) findViewById(R.id.lv_order);
		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A state of 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so any open swipe row
				// closes as soon as the user starts dragging the list.
				if (scrollState == 1) {
					SwipeLayoutManager.getInstance().closeCurrentLayout();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	@Override
	public void requestData(Object data) {
		super.requestData(data);
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			
			Toast.makeText(this, errorBean.error + ": " + errorBean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferenceHelper.setAutoLoginStatus(false);
			dismissLoadingDialog();
		}  else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			
			ToastUtil.showToast(mContext, tokenException.msg);
			Intent intent1 = new Intent(mContext, InterceptActivity.class);
			startActivity(intent1);
			MainActivity.mInstance.finish();
			this.finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_COUPSONS_LIST:
				// On a null or empty reply only the empty view is shown and any earlier adapter is
				// left in place. A non-empty reply gets a fresh adapter each time.
				mOrderList = (ArrayList<Coupons>) accessStatus.getInfomation();
				if (mOrderList == null || mOrderList.size() == 0) {
					rl_uno_record.setVisibility(View.VISIBLE);
				} else {
					rl_uno_record.setVisibility(View.GONE);
					adapter = new NewCouponsAdapter(mContext, this, mOrderList, this);
					lv_order.setAdapter(adapter);
				}
				break;
			case DataRequestTask.COMMAND_ID_COUPSONS_DEL:
				String infomation = (String) accessStatus.getInfomation();
				ToastUtil.showToast(mContext, infomation);
				// The row is removed through the handler rather than here, so the removal and
				// redraw run as a queued main-thread message.
				mHandler.sendEmptyMessage(DEL_COUPONS);
				break;
			default:
				break;
			}
		}
	}
	
	public void getCoupsonsList() {
		// With no logged-in user no request is sent, and the empty-record view stays hidden.
		if (BaseApplication.loginUser != null) {
			NetworkManager.getCoupousList(BaseApplication.loginUser.getId(), mContext);
		} 
	}

	@Override
	public void onCouponsItemDel(Coupons couposn, int position) {
		this.position = position;
		this.mCoupons = couposn;
	}

	@Override
	public void showDialog() {
		AlertDialog.Builder bulider = new AlertDialog.Builder(mContext);
		bulider.setMessage("确定删除此券");
		bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SwipeLayoutManager.getInstance().clearCurrentLayout();
				// Only the selected coupon is sent. When no item has been reported or nobody is
				// logged in, confirming just closes the swipe row.
				if (BaseApplication.loginUser != null && mCoupons != null) {
					LogUtil.e("该订单被删除了");
					NetworkManager.deleteCoupons(BaseApplication.loginUser.getId(), mCoupons, mContext);
				}
			}
		});
		bulider.show();
	}

}
