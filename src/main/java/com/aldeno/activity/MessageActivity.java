/*
 * Shows the message screen with two tabs, notifications and private letters, swapping
 * MsgNotifyFragment and MsgPLetterFragment in one container through the framework FragmentManager.
 * mMsgListener always points at the fragment last put in the container, so requestData passes a
 * COMMAND_ID_GET_MSG result to whichever tab is on screen. currentType tracks the tab, 0 for
 * notifications and 1 for private letters, and starts at 0 to match the default fragment.
 */
package com.aldeno.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Message;
import com.aldeno.exception.TokenException;
import com.aldeno.fragment.MsgNotifyFragment;
import com.aldeno.fragment.MsgPLetterFragment;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 消息页面
 */
public class MessageActivity extends BaseNetActivity implements View.OnClickListener {
    private TextView backBtn;   //返回按钮
    private TextView notifyView, privateLetterView;   //通知，私信
    private MsgNotifyFragment mNotifyFragment;   //消息通知Fragment
    private MsgPLetterFragment mPLetterFragment; //私信Fragment
    /**
     * Both fragments are stored in this field, so each of them implements MessageListener.
     */
    private MessageListener mMsgListener;          //UI监听
    /**
     * The int default of 0 means the notification tab is current from the start.
     */
    private int currentType;            //当前类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        backBtn = (TextView) findViewById(R.id.tv_back);
        notifyView = (TextView) findViewById(R.id.tv_notify);
        privateLetterView = (TextView) findViewById(R.id.tv_pletter);
        backBtn.setOnClickListener(this);
        notifyView.setOnClickListener(this);
        privateLetterView.setOnClickListener(this);
        // Marks the notification tab as selected to match the fragment added in
        // setDefaultFragment.
        notifyView.setSelected(true);
        setDefaultFragment();
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mNotifyFragment = new MsgNotifyFragment();
        mMsgListener = mNotifyFragment;
        transaction.replace(R.id.fragment_message, mNotifyFragment);
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_notify:// 通知
                // A tap on the tab already shown does nothing. Example: with currentType 0,
                // tapping notify queues nothing, while tapping the private-letter tab swaps in
                // MsgPLetterFragment and sets currentType to 1.
                if (currentType != 0) {
                    notifyView.setSelected(true);
                    privateLetterView.setSelected(false);
                    // Each fragment is made once and reused, but replace takes the old one out of
                    // the container on every switch.
                    if (mNotifyFragment == null) {
                        mNotifyFragment = new MsgNotifyFragment();
                    }
                    mMsgListener = mNotifyFragment;
                    transaction.replace(R.id.fragment_message, mNotifyFragment);
                    currentType = 0;
                }
                break;
            case R.id.tv_pletter: // 私信
                if (currentType != 1) {
                    notifyView.setSelected(false);
                    privateLetterView.setSelected(true);
                    if (mPLetterFragment == null) {
                        mPLetterFragment = new MsgPLetterFragment();
                    }
                    mMsgListener = mPLetterFragment;
                    transaction.replace(R.id.fragment_message, mPLetterFragment);
                    currentType = 1;
                }
                break;
        }
        // Commits on every click, including back and repeat taps, in which case the transaction is
        // empty.
        transaction.commit();
    }

    @Override
    public void requestData(Object obj) {
        super.requestData(obj);
        // The loading dialog is closed for every kind of result, error or not.
        dismissLoadingDialog();
        if (obj instanceof ErrorBean) {
            ErrorBean errorBean = (ErrorBean) obj;
            ToastUtil.showToast(this, errorBean.error + ": " + errorBean.msg);
        } else if (obj instanceof TokenException) {
            TokenException tokenException = (TokenException) obj;
            ToastUtil.showToast(mContext, tokenException.msg);
            startActivity(new Intent(mContext, InterceptActivity.class));
            // A token failure also finishes MainActivity through its static mInstance before this
            // screen closes.
            MainActivity.mInstance.finish();
            this.finish();
        } else if (obj instanceof AccessStatus) {
            AccessStatus accessStatus = (AccessStatus) obj;
            switch (accessStatus.getType()) {
                case DataRequestTask.COMMAND_ID_GET_MSG:
                    ArrayList<Message> messageList = (ArrayList<Message>) accessStatus.getInfomation();
                    // The log label comes from the listener's type: a MsgNotifyFragment is logged
                    // as notifications, anything else as private letters.
                    LogUtil.e((mMsgListener instanceof MsgNotifyFragment ? "通知" : "私信") + "列表：" + messageList);
                    mMsgListener.setMessage(messageList);
                    break;
            }
        }
    }

    /**
     * 消息监听器
     */
    public interface MessageListener {
        /**
         * Receives the message list for the tab that is currently shown.
         */
        void setMessage(ArrayList<Message> messageList);
    }
}
