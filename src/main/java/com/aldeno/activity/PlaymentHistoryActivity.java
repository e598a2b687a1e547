/*
 * Lists the logged-in user's repayment records. onCreate builds the views and posts INIT_DATA to
 * mHandler, which calls getBills to send the network request. The reply comes back through
 * requestData, which either fills PlaymentHistoryAdapter or, for a null or empty list, clears it
 * and shows the no-record layout. Error replies are toasted, and a TokenException sends the user
 * to InterceptActivity and finishes both this activity and the main activity.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.adapter.PlaymentHistoryAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 还款历史 界面
 *
 */
public class PlaymentHistoryActivity extends BaseNetActivity implements View.OnClickListener {

	private static final String TAG = "PlaymentHistoryActivity";
	ListView lv_repayment_history;
	PlaymentHistoryAdapter adapter;			// 账单 listview
	TextView tv_title;
	/**
	 * 左上角返回  layout
	 */
	private RelativeLayout rl_title_left;
	/**
	 * 没有记录的提示图片
	 */
	private RelativeLayout rl_uno_record;
	
	private Context mContext;

	/**
	 * 初始化数据
	 */
	private static final int INIT_DATA = 0;


	/**
	 * 刷新界面
	 */
	private static final int REFRESH_VIEW = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_history);
		mContext=this;
		initView();

		// Posting instead of calling getBills directly makes the request run on the main thread
		// after onCreate returns, because mHandler was created on that thread and is bound to its
		// looper.
		mHandler.sendEmptyMessage(INIT_DATA);
	}

	/**
	 * 初始化布局空间
	 */
	private void initView(){
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(R.string.title_activity_repayment_history));
		
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		
		lv_repayment_history= (ListView) findViewById(R.id.lv_repayment_history);
		adapter=new PlaymentHistoryAdapter(this);
		lv_repayment_history.setAdapter(adapter);
		
		rl_uno_record = (RelativeLayout) findViewById(R.id.rl_uno_record);
		// Hidden at start, so the empty-state image appears only after a reply whose list is null
		// or empty.
		rl_uno_record.setVisibility(View.GONE);
	}

	
	/**
	 * Handles messages on the main thread: INIT_DATA starts the fetch, and REFRESH_VIEW redraws
	 * the list from the adapter's current data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				Log.d(TAG, "The Handler thread id = " + Thread.currentThread().getId() + "/n");
				getBills();
				break;

			case REFRESH_VIEW:
				Log.d(TAG, "The Handler thread id = " + Thread.currentThread().getId() + "/n");
				refreshView();
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 刷新界面方法
	 */
	private void refreshView(){
		// 账单adapter 数据更新
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case  R.id.rl_title_left:													// 左上角 返回
				this.finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void requestData(Object object) {
		super.requestData( object);
		dismissLoadingDialog();
		if(object instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) object;
			Toast.makeText(this,  errorBean.error+": "+errorBean.msg,Toast.LENGTH_SHORT).show();
		}else if(object instanceof TokenException) {
			ToastUtil.showToast(mContext, ((TokenException) object).msg);
			Intent intent = new Intent(mContext, InterceptActivity.class);
			startActivity(intent);
			MainActivity.mInstance.finish();
			finish();
		}else if(object instanceof AccessStatus){
			AccessStatus info = (AccessStatus) object;
			switch (info.getType()) {
			case  DataRequestTask.COMMAND_ID_GET_BILLS: // 还款记录数据
				ArrayList accountList=(ArrayList) info.getInfomation();
				// Null and empty lists are treated alike: the adapter is cleared so rows from an
				// earlier reply disappear, and the placeholder is shown instead.
				if(accountList==null||accountList.size()==0){
					rl_uno_record.setVisibility(View.VISIBLE);
					adapter.clean();
					adapter.notifyDataSetChanged();
				}else{
					rl_uno_record.setVisibility(View.GONE);
					adapter.setList(accountList);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	/***
	 * 网络请求获取账单
	 */
	private void getBills(){
		// Requests bills for the id of BaseApplication.loginUser, so a user must already be logged
		// in when this screen opens; the result arrives later through requestData, not as a return
		// value.
		NetworkManager.getBills(BaseApplication.loginUser.getId(), -1,mContext);
	}
}
