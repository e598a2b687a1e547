// Stand-in for the Baidu push SDK, which can't be had here: binds nothing, no push arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
