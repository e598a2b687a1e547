// Stand-in for the Umeng social login handler, which can't be had here: no platform login, so nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
