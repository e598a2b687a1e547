/*
 * Same exit-broadcast behaviour as BaseActivity, for screens that host support fragments. The
 * receiver is registered in onCreate and unregistered in onDestroy, so subclasses must call
 * through to both super methods.
 */
package com.aldeno.activity;

import android.support.v4.app.FragmentActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.aldeno.constant.Constants;

/**
 * FragmentActivity基类：提供mContext，收到退出广播（Constants.EXIT_ACTION）时关闭自身。
 */
public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Null until onCreate has run.
	 */
	protected Context mContext;

	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// finish runs on the main thread, because a registered receiver's onReceive is called
			// there.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		registerReceiver(mExitReceiver, new IntentFilter(Constants.EXIT_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}
}
