/*
 * Lists the user's letters in a pull-to-refresh list. initData requests page pageNum if a user is
 * logged in and the network flag is set; otherwise it shows a toast, or opens LoginActivity when
 * nobody is logged in. Replies arrive through setMessage, which builds a new adapter each time. A
 * pull-down repeats the same request, and a pull-up does nothing.
 */
package com.aldeno.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldeno.R;
import com.aldeno.activity.LoginActivity;
import com.aldeno.activity.MessageActivity;
import com.aldeno.adapter.MessageAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.application.BaseFragment;
import com.aldeno.entity.Message;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

public class MsgPLetterFragment extends BaseFragment implements MessageActivity.MessageListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private MessageAdapter msgAdapter;

	private Context mContext;

	private PullToRefreshListView refreshView;

	private ArrayList<Message> messageList;
	
	/**
	 * Never changes in this class, so every request asks for page 1.
	 */
	private int pageNum=1;//默认第一页
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_message_notify,container, false);
		refreshView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		refreshView.setOnRefreshListener(this);
		return view;
	}
	@Override
	public void initData() {
		mContext=getActivity();
		if(BaseApplication.loginUser!=null){
			if(BaseApplication.isNetworkAvailable){
				NetworkManager.getMessages(BaseApplication.loginUser.getId(),1,pageNum,mContext);
			}else{
			ToastUtil.showToast(mContext, "网络不可用");
			}
		}else{
			startActivity(new Intent(mContext,LoginActivity.class));
		}
	}
	@Override
	public void setMessage(
			ArrayList<Message> pLetterMessageList) {
		// A new adapter over the given list replaces the old one, so a refresh shows only the
		// newest reply and adds nothing to what was shown. onRefreshComplete then ends the pull
		// spinner.
		msgAdapter=new MessageAdapter(mContext,pLetterMessageList);
		refreshView.setAdapter(msgAdapter);
		refreshView.onRefreshComplete();
	}
	/**
	 * Pulling down asks for the letters again.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Needs a logged-in user, since it reads loginUser's id without checking for null.
		NetworkManager.getMessages(BaseApplication.loginUser.getId(),1,pageNum,mContext);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

}
