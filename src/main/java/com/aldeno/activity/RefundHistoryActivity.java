/*
 * Lists the logged-in user's refunds and opens RefundDetailActivity for a tapped row. onCreate
 * builds the views and then posts a message, so the refund-list request runs from the handler
 * after onCreate returns. The reply arrives in requestData, which either installs a new adapter on
 * the list or shows the empty-record view instead. Tapping a row passes that adapter's Refund
 * under the "Refund" key the detail screen reads.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.adapter.RefundHositoryAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Refund;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 退款记录界面
 */
public class RefundHistoryActivity extends BaseNetActivity implements
		OnClickListener {
	/**
	 * Set to this in onCreate; this field hides the inherited mContext, and every use in this
	 * class goes to it.
	 */
	private Context mContext;
	private RelativeLayout rl_title_left;
	private RelativeLayout rl_uon_record;

	/* 退款列表 */
	private ListView lv_refund;

	/**
	 * Stays null until the first non-empty reply arrives. Each later non-empty reply replaces it
	 * with a new adapter instead of updating it.
	 */
	private RefundHositoryAdapter refundHositoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refund_history);
		mContext = this;
		iniyUI();
		// The message's what value is 0, but the handler ignores it and just calls initDate.
		mHandler.sendEmptyMessage(0);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			initDate();
		};
	};

	private void initDate() {
		// Without a logged-in user nothing is requested, so the list and the empty view keep their
		// layout visibility.
		if (BaseApplication.loginUser != null)
			NetworkManager.getRefundHistory(BaseApplication.loginUser.getId(),
					mContext);
	}

	/**
	 * 初始化UI控件
	 */
	private void iniyUI() {
		View title = findViewById(R.id.title);
		TextView txt_title = (TextView) title.findViewById(R.id.txt_title);
		txt_title.setText("退款记录");
		txt_title.setTextColor(Color.BLACK);
		TextView tv_back = (TextView) title.findViewById(R.id.tv_back);
		tv_back.setTextColor(Color.BLACK);
		((ImageButton) findViewById(R.id.btn_back))
				.setImageResource(R.drawable.icon_return);
		RelativeLayout titleLayout =(RelativeLayout) title.findViewById(R.id.title);
		titleLayout.setBackgroundColor(Color.WHITE);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		// 找到没有记录时显示的view
		rl_uon_record = (RelativeLayout) findViewById(R.id.rl_uon_record);
		// 找到退款历史的listView
		lv_refund = (ListView) findViewById(R.id.lv_refund);
		// Rows exist only after an adapter has been set, so refundHositoryAdapter is non-null
		// whenever this listener fires.
		lv_refund.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到退款详情界面
				Bundle bundle = new Bundle();
				Intent intent = new Intent(mContext,
						RefundDetailActivity.class);
				bundle.putSerializable("Refund",
						refundHositoryAdapter.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestData(final Object obj) {
		// Checks run in order: a server error shows its code and message, a token error goes to
		// login, and anything that is not an AccessStatus is dropped.
		if (obj instanceof ErrorBean) {// 通用数据处理
			ErrorBean error = (ErrorBean) obj;
			Toast.makeText(this, error.error + ": " + error.msg,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (obj instanceof TokenException) {// 检查TOKEN异常
			ToastUtil.showToast(mContext, ((TokenException) obj).msg);
			// Opens the login screen on top while this screen stays in the back stack.
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		if (!(obj instanceof AccessStatus)) {
			return;
		}
		AccessStatus status = (AccessStatus) obj;
		switch (status.getType()) {
		case DataRequestTask.COMMAND_REFUND_LIST:

			LogUtil.e("进来了没有");
			// 从返回的status中获取
			ArrayList<Refund> refunds = (ArrayList<Refund>) status
					.getInfomation();
			// 判断list是否为空，为空显示没有记录填充的view
			if (refunds == null || refunds.size() == 0) {
				lv_refund.setVisibility(View.GONE);
				rl_uon_record.setVisibility(View.VISIBLE);
			} else {
				lv_refund.setVisibility(View.VISIBLE);
				rl_uon_record.setVisibility(View.GONE);
				refundHositoryAdapter = new RefundHositoryAdapter(refunds,
						mContext);
				lv_refund.setAdapter(refundHositoryAdapter);
			}
			break;

		}
	}
}
