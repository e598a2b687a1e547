/*
 * Updates a shared static network flag each time the system reports a connectivity change, so the
 * rest of the app can read the current state without querying the system.
 */
package com.aldeno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldeno.application.BaseApplication;

/**
 * 网络变化广播：更新BaseApplication.isNetworkAvailable
 */
public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network at all.
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Requires both a network object and a connected state; "connecting" counts as
		// unavailable. This is a static field, so each reader sees the latest broadcast.
		BaseApplication.isNetworkAvailable = info != null && info.isConnected();
	}
}
