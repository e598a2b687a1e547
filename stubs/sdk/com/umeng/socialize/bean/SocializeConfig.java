package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

// Stand-in for the Umeng social config: no platform login is ever started, so there is no handler.
public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
