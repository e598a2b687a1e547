/*
 * Collects free-text feedback with a live 150-character counter and sends it to the server with
 * the logged-in user's id. While alive, the activity is registered in BaseApplication under TAG.
 * Pressing submit with non-empty text sends the request and logs an analytics event. The reply
 * arrives in requestData, which closes the screen on any AccessStatus reply.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.CustomProgressDialog;
import com.aldeno.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 反馈
 * 
 */
public class FeedBackActivity extends BaseNetActivity implements DataRequestTask.CallBack {
	public final static int DONE_FEEDBACK = 65537;
	public final static String TAG ="FeedBackActivity";
	public CustomProgressDialog progressDialog;
	public View process;
    
    RelativeLayout rl_titleLeft;  // 标题
	private TextView tv_title;  // 标题
    EditText etContent;	// 反馈信息
    Button btnSubmit; // 提交
    private Context mContext;
    TextView mTvAvailableCharNum;
	String content;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		mContext=this;
		// Paired with removeActivity in onDestroy, so the registration lasts exactly as long as
		// this instance.
		BaseApplication.setActivity(FeedBackActivity.TAG, this);
		
		mTvAvailableCharNum=(TextView) findViewById(R.id.txt_feedback_count);
		tv_title=(TextView)findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(R.string.title_activity_feed_back));
		rl_titleLeft =(RelativeLayout)findViewById(R.id.rl_title_left);
        etContent =(EditText)findViewById(R.id.txt_feedback_content);
        etContent.addTextChangedListener(new EditChangedListener());
        btnSubmit =(Button)findViewById(R.id.btn_submit); 

        btnSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                 content = etContent.getText().toString();
                 
				 // Empty text does nothing: no request is sent and no message is shown. Analytics
				 // event "035" is recorded only when a request is actually sent.
				 if (content.length()>0) {
	                   doFeedback(content);
	                   MobclickAgent.onEvent(mContext, "035");
	             }
			}
        	
        });
        
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
	}

	@Override
	public void requestData(Object data) {
		if (data instanceof  ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			// After an error reply the screen stays open so the user can retry.
			Toast.makeText(this, errorBean.error + ": " + errorBean.msg, Toast.LENGTH_SHORT).show();
		}  else if (data instanceof  TokenException) {
			TokenException tokenException = (TokenException) data;
			ToastUtil.showToast(mContext, tokenException.msg);
			Intent intent1 = new Intent(mContext, InterceptActivity.class);
			startActivity(intent1);
			MainActivity.mInstance.finish();
			this.finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus asb = (AccessStatus) data;
			switch (asb.getType()) {
			case DataRequestTask.COMMAND_ID_SEND_FEEDBACK:				
				ToastUtil.showToast(FeedBackActivity.this,getResources().getString(R.string.info_feedback_success));				
				break;
			default:
				break;
			}
			// Any AccessStatus reply closes the screen, but only COMMAND_ID_SEND_FEEDBACK also
			// shows the success toast.
			this.finish();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.removeActivity(FeedBackActivity.TAG);
	}

	public void doFeedback(String comment){
		// -1 is sent as the user id when nobody is logged in, so anonymous feedback is still
		// submitted.
		long id = -1;
		if (BaseApplication.loginUser != null) {
			id = BaseApplication.loginUser.getId();
		}
		NetworkManager.sendFeedBack(id, comment, mContext);
	}

	
	/**
	 * EditText输入判断类
	 */
	class EditChangedListener implements TextWatcher {
		/**
		 * Keeps the sequence passed to beforeTextChanged so afterTextChanged can test its length
		 * against charMaxNum.
		 */
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 150;// 最大输入字符动数

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG, "输入文本之前的状态");
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
			// Remaining count is charMaxNum minus the current length. For example, 140 characters
			// shows 10, and 152 would show -2 before afterTextChanged trims the text.
			mTvAvailableCharNum.setText("还能输入"+(charMaxNum-s.length())+"字符");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "输入文字后的状态");
			editStart = etContent.getSelectionStart();
			editEnd = etContent.getSelectionEnd();
			// When over the limit, the character just before the cursor is deleted. Calling
			// setText re-enters this watcher, and the cursor is then put back at the saved start
			// position.
			if (temp.length() > charMaxNum) {
				ToastUtil.showToast(FeedBackActivity.this, "你输入的字数已经超过了限制！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				etContent.setText(s);
				etContent.setSelection(tempSelection);
			}
		}
	}

}
