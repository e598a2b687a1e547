package com.aldeno.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldeno.R;
import com.aldeno.adapter.MessageAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Message;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Shows the user's notification messages in a pull-to-refresh list. Results from NetworkManager
 * arrive in requestData, and list updates go through mHandler.
 */
public class MsgActivity extends BaseNetActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<View> {
	private TextView txt_title;
	private RelativeLayout rl_title, rl_uon_record;
	private ImageButton btn_back;
	private ImageView iv_error;
	private RelativeLayout rl_title_left;
	private Context mContext;
	private PullToRefreshListView pull_refresh_list;
	private final int INIT_DATA = 0;
	private final int REFRESH_DATA = 1;
	private MessageAdapter msgAdapter;// 消息适配器
	private ArrayList<Message> messageList;// 消息列表
	private boolean isGoDetail;// 是否进入详情
	private int pageNum = 1;//分页页数
	private int readPosition;//已读的条目
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				pull_refresh_list.setAdapter(msgAdapter);
				pull_refresh_list.onRefreshComplete();
				break;
			case REFRESH_DATA:
				msgAdapter.notifyDataSetChanged();
				pull_refresh_list.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg);
		mContext = this;
		initUI();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getNotifyMessage(pageNum);
	}

	/**
	 * 初始化ui
	 */
	@SuppressLint("ResourceAsColor")
	private void initUI() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("消息列表");
		txt_title.setTextColor(Color.BLACK);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTextColor(Color.BLACK);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_uon_record = (RelativeLayout) findViewById(R.id.rl_uon_record);
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.setBackgroundColor(Color.WHITE);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setImageResource(R.drawable.icon_return);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pull_refresh_list.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) this);

		rl_title_left.setOnClickListener(this);
		iv_error.setOnClickListener(this);

		if (BaseApplication.isNetworkAvailable) {
			iv_error.setVisibility(View.GONE);
			pull_refresh_list.setVisibility(View.VISIBLE);
		} else {
			iv_error.setVisibility(View.VISIBLE);
			pull_refresh_list.setVisibility(View.GONE);
		}
		if (pull_refresh_list.getVisibility() == View.VISIBLE) {
			// 为列表项的单击事件设置监听器
			pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tells onPause that the user is going to the detail screen, so the list is
					// kept for onResume.
					isGoDetail = true;
					// The pull-to-refresh list puts its refresh header at position 0, so tapping
					// the first message gives position 1, which is index 0 in messageList.
					readPosition = position - 1;
					Message message = messageList.get(position - 1);
					// 把消息数据传入详情页面
					Intent intent = new Intent(mContext,
							MessageDetailActivity.class);
					intent.putExtra("msg", message);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回键 */
		case R.id.rl_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// When the user leaves for any screen other than the detail screen, the list contents and
		// adapter are dropped, and onResume loads the first page again. The flag is then reset, so
		// it only covers one pause.
		if (!isGoDetail) {
			if (null != messageList) {
				messageList.clear();
				if (null != msgAdapter) {
					msgAdapter.notifyDataSetChanged();
				}
				msgAdapter = null;
			}
		}
		isGoDetail = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// After returning from the detail screen, the tapped message is marked as status 0 and put
		// back at the same index. On the first resume the request has not answered yet, so
		// messageList is still null and this step is skipped. After any other screen, the list
		// dropped at pause is loaded again.
		if(null!=messageList&&!messageList.isEmpty()){
			Message message=messageList.get(readPosition);
			message.setStatus(0);
			messageList.remove(readPosition);
			messageList.add(readPosition, message);
			mHandler.sendEmptyMessage(REFRESH_DATA);
		} else if (null != messageList && null == msgAdapter) {
			pageNum = 1;
			getNotifyMessage(pageNum);
		}
	}

	@Override
	public void requestData(Object data) {
		super.requestData(data);
		// The loading dialog and a pull's refresh end with every result, including errors. The
		// refresh ends before setMode below, which would make it reset the wrong end of the list.
		dismissLoadingDialog();
		pull_refresh_list.onRefreshComplete();
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			ToastUtil.showToast(this, errorBean.error + ": " + errorBean.msg);
		} else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			// 登录异常，跳转到起始页重新登录
			ToastUtil.showToast(mContext, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			// Closes the main screen too, so pressing back from the login screen cannot return to
			// pages that needed the old login.
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
			// Only responses of type 90 are handled. Other types are ignored.
			case DataRequestTask.COMMAND_ID_GET_MSG:
				ArrayList<Message> page = (ArrayList<Message>) accessStatus
						.getInfomation();
				// A pull-up brings the next page, which is added after the messages shown.
				boolean more = pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END
						&& null != msgAdapter && null != page;
				if (more) {
					messageList.addAll(page);
				} else {
					messageList = page;
				}
				if (null != messageList && 0 != messageList.size()) {
					//如果查询到的消息大于10条
					if (page.size() > 10) {
						pageNum++;
						//设置刷新方式为上拉、下拉
						pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						//如果查询到的消息小于等于10条
						pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// An empty or null result hides the list and shows the no-record layout.
					pull_refresh_list.setVisibility(View.GONE);
					rl_uon_record.setVisibility(View.VISIBLE);
				}
				// Otherwise a new adapter is built over the list just received, so the response
				// replaces what the list shows.
				if (more) {
					mHandler.sendEmptyMessage(REFRESH_DATA);
				} else {
					msgAdapter = new MessageAdapter(mContext, messageList);
					mHandler.sendEmptyMessage(INIT_DATA);
				}
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<View> refreshView) {
		// Pull-down asks for page 0 and turns pull-up back on. The pages after it are counted again
		// from the first.
		pageNum = 1;
		getNotifyMessage(0);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		getNotifyMessage(pageNum);
	}

	/**
	 * 查询消息列表
	 */
	private void getNotifyMessage(int pageNum) {
		// BaseApplication.loginUser must already be set here, because it is not checked. The
		// second argument is always 0.
		NetworkManager.getMessages(BaseApplication.loginUser.getId(), 0,
				pageNum, mContext);
	}
}
