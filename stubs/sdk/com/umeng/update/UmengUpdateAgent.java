// Stand-in for the Umeng update SDK, which can't be had here: checks nothing (the app's own version check decides).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
