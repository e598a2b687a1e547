/*
 * Lists the logged-in user's cover records and opens the detail screen for a tapped row. onCreate
 * binds the views and requests the list. requestData stores the returned list in the list field
 * and posts to mHandler. On the main thread, the handler either shows the empty-record text or
 * attaches a new MyAdapter. MyAdapter reads the shared list field directly, picks one of two row
 * layouts from each record's policy status, and reuses rows through ViewHolder tags. A tapped row
 * sends its record's order number to MxaDetialActivity under "order_no".
 */
package com.aldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.MxaInfo;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MxaListActivity extends BaseNetActivity implements
		DataRequestTask.CallBack,View.OnClickListener {

	private String TAG="MxaListActivity";
	private ArrayList<MxaInfo> list;
	private ListView lv_mxa;
	private RelativeLayout rl_title_left;
	private TextView tv_unrecord;
	private MxaInfo mxaInfo;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				// The list is whatever the AccessStatus reply held. An empty list hides the
				// ListView and shows the no-record text instead of an empty list.
				if (list.size()==0) {
					lv_mxa.setVisibility(View.GONE);
					tv_unrecord.setVisibility(View.VISIBLE);
				}else {
					lv_mxa.setVisibility(View.VISIBLE);
					tv_unrecord.setVisibility(View.GONE);
					// A fresh adapter is attached for each reply. It reads the list field each
					// time it is called, so it always draws the list stored most recently.
					lv_mxa.setAdapter(new MyAdapter());
				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mxa_list);
		super.onCreate(savedInstanceState);

		initUI();
		// 网络请求美险数据展示列表
		getMyMxaInfoList();
	}

	private void getMyMxaInfoList() {
		NetworkManager.getMyMxaList(BaseApplication.loginUser, this);
	}

	private void initUI() {
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		
		tv_unrecord = (TextView) findViewById(R.id.tv_unrecord);
		lv_mxa = (ListView) findViewById(R.id.lv_mxa);
		lv_mxa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击跳转到详情
				String order_no = list.get(position).getOrder_no();
				Intent intent = new Intent(MxaListActivity.this,
						MxaDetialActivity.class);
				intent.putExtra("order_no", order_no);
				startActivity(intent);
				
			}
		});

	}

	
	@Override
	public void requestData(Object data) {
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			Toast.makeText(this, errorBean.error + ": " + errorBean.msg,
					Toast.LENGTH_SHORT).show();
		}else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			// 登录异常，跳转到起始页重新登录
			ToastUtil.showToast(mContext, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();

		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			list = (ArrayList<MxaInfo>) accessStatus.getInfomation();
			mHandler.sendEmptyMessage(0);
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 两种条目布局：投诉状态与普通状态
		@Override
		public int getViewTypeCount() {
			// With two view types, ListView only hands back a recycled row built for the same
			// type. So a row inflated from one layout is never reused for a record that needs the
			// other.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the exact status "COMPLAINT" gives type 1. Any other status gives 0, and so
			// does a null one, because equals is called on the literal.
			return "COMPLAINT".equals(list.get(position).getPolicy_status()) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This field is overwritten for every row drawn, so afterwards it only holds the last
			// record bound.
			mxaInfo = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				// Choosing the layout matters only for a new row, because a recycled row already
				// matches this row's type. Both layouts must contain all six ids, since the holder
				// lookup is shared.
				if ("COMPLAINT".equals(mxaInfo.getPolicy_status())) {
					convertView = View.inflate(MxaListActivity.this, R.layout.list_mxa_item_overdue, null);
				}else {
					convertView = View.inflate(MxaListActivity.this, R.layout.list_mxa_item, null);
				}
				holder = new ViewHolder();
				holder.tv_buy_time = (TextView) convertView
						.findViewById(R.id.tv_buy_time);
				holder.tv_product_name = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.tv_hospital_name = (TextView) convertView
						.findViewById(R.id.tv_hospital_name);
				holder.tv_ensure_id = (TextView) convertView
						.findViewById(R.id.tv_ensure_id);
				holder.tv_order_id = (TextView) convertView
						.findViewById(R.id.tv_order_id);
				holder.tv_ensure_date = (TextView) convertView
						.findViewById(R.id.tv_ensure_date);
				// The holder is stored as the row's tag, so the findViewById lookups run once per
				// inflated row and never on reuse.
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_product_name.setText(mxaInfo.getProduct_name());
			holder.tv_hospital_name.setText(mxaInfo.getHospital_name());
			// 保障id
			holder.tv_ensure_id.setText("保障ID：" + mxaInfo.getId());
			// 购买时间
			SimpleDateFormat buyTimeFormat = new SimpleDateFormat("yy.MM.dd");
			holder.tv_buy_time
					.setText("购买时间：" + buyTimeFormat.format(mxaInfo.getBuy_time()));
			// 项目订单号
			holder.tv_order_id.setText("项目订单：" + mxaInfo.getOrder_no());
			// 保障日期
			SimpleDateFormat ensureDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			// The cover period is only written when both ends are known; otherwise a recycled row's
			// period is cleared.
			if (mxaInfo.getBegin_time() != null
					&& mxaInfo.getEnd_time() != null) {
				holder.tv_ensure_date.setText(ensureDateFormat.format(mxaInfo
						.getBegin_time())
						+ "-"
						+ ensureDateFormat.format(mxaInfo.getEnd_time()));
			} else {
				holder.tv_ensure_date.setText("");
			}

			return convertView;
		}

	}

	/**
	 * Holds the six TextViews looked up once for each inflated row. A row's holder is kept as that
	 * row's tag.
	 */
	public final class ViewHolder {
		TextView tv_buy_time, tv_product_name, tv_hospital_name, tv_ensure_id,
				tv_order_id, tv_ensure_date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;

		}
	}
}
