package com.aldeno.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldeno.R;
import com.aldeno.activity.LoginActivity;
import com.aldeno.activity.MessageActivity;
import com.aldeno.activity.MessageDetailActivity;
import com.aldeno.adapter.MessageAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.application.BaseFragment;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Notification tab, requesting message type 0. The list is kept only while a detail screen is
 * open.
 */
public class MsgNotifyFragment extends BaseFragment implements MessageActivity.MessageListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	private static final int MESSAGE_REFRESH = 0;
	private MessageAdapter msgAdapter;
	private Context mContext;
	private PullToRefreshListView refreshView;
	private ArrayList<com.aldeno.entity.Message> messageList;
	/**
	 * Page index sent on first load; pull-up advances it and pull-down sets it back to 1.
	 */
	private int pageNum=1;//默认第一页
	/**
	 * Index into messageList of the last opened item, already shifted past the list's leading row.
	 */
	private int readPosition;
	/**
	 * Set when a detail screen is opened so onPause keeps the loaded list.
	 */
	private boolean isGoDetail;
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_message_notify,container, false);
		refreshView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnItemClickListener(this);
		// BOTH allows pull-down refresh and pull-up for more.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}
	@Override
	public void initData() {
		mContext=getActivity();
		if(BaseApplication.loginUser!=null){
			if(BaseApplication.isNetworkAvailable){
				getNotifyMessage(pageNum);
			}else{
			ToastUtil.showToast(mContext, "网络不可用");
			}
		}else{
			startActivity(new Intent(mContext,LoginActivity.class));
		}
	}
	private void getNotifyMessage(int pn) {
		// The second argument 0 selects notifications; MsgPLetterFragment passes 1.
		NetworkManager.getMessages(BaseApplication.loginUser.getId(),0,pn,mContext);
	}
	/**
	 * 通知消息回调
	 */
	@Override
	public void setMessage(
			ArrayList<com.aldeno.entity.Message> messageList) {
		LogUtil.e("通知："+messageList.toString());
		// The pull ends before the mode may change below, which would reset the wrong end.
		refreshView.onRefreshComplete();
		 // The first result creates the adapter on that same list instance. Later results are
		 // copied into it so the adapter's reference stays valid.
		 if(msgAdapter==null){	
			this.messageList=messageList;
			msgAdapter=new MessageAdapter(mContext, this.messageList);
			refreshView.setAdapter(msgAdapter);
		}else if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){
			 // A pull-up's page is added below the notices shown.
			 this.messageList.addAll(messageList);
			 mHandler.sendEmptyMessage(MESSAGE_REFRESH);
		}else{
			 // Replaced only when the local list is empty or the count differs. An equal count
			 // counts as no new messages even if contents changed.
			 if(this.messageList.isEmpty()||messageList.size()!=this.messageList.size()){
				 this.messageList.clear();
				 for (com.aldeno.entity.Message message : messageList) {
			    	this.messageList.add(message);
			     }
				 mHandler.sendEmptyMessage(MESSAGE_REFRESH);
			 }else{
				 ToastUtil.showToast(mContext, "暂无新消息");
			    refreshView.onRefreshComplete();
			 }
		 }
		// Fewer than 10 items is taken as the last page, which turns off pull-up.
		if(messageList.size()<10){
			refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // Pull-down asks for page 0, the first page, and turns pull-up back on.
		 pageNum=1;
		 getNotifyMessage(0);
		 refreshView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	    getNotifyMessage(++pageNum);
	}
    @SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
           switch (msg.what) {
		case MESSAGE_REFRESH:
			msgAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			break;

		default:
			break;
		}
		}
	  };
		@Override
		public void onResume() {
			super.onResume();
			// On return from a detail, marks the item at readPosition with status 0 and puts it
			// back at the same index.
			if(messageList!=null&&!messageList.isEmpty()){
				com.aldeno.entity.Message message= messageList.get(readPosition);
				message.setStatus(0);
				messageList.remove(readPosition);
				messageList.add(readPosition, message);
				mHandler.sendEmptyMessage(MESSAGE_REFRESH);
			}else if(msgAdapter==null&&refreshView.getRefreshableView().getAdapter()!=null){
				// The list dropped in onPause is loaded again from the first page for the view that
				// still shows it.
				pageNum=1;
				getNotifyMessage(pageNum);
			}
		}
		@Override
		public void onPause() {
			super.onPause();
			// Leaving without opening a detail drops the list and adapter, so the next setMessage
			// builds a new adapter. The list view is told, as it still holds the adapter.
			if(!isGoDetail&&msgAdapter!=null){
				messageList.clear();
				msgAdapter.notifyDataSetChanged();
				msgAdapter=null;	
			}		
			isGoDetail=false;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			isGoDetail=true;
			// Click positions include one leading row of the pull-to-refresh list, so 1 is
			// subtracted to index messageList.
			readPosition=position-1;
			com.aldeno.entity.Message message=messageList.get(position-1);
			Intent intent=new Intent(mContext,MessageDetailActivity.class);
			intent.putExtra("msg", message);
			startActivity(intent);
		}
}
