// Stand-in for the WeChat SDK's response base class, which can't be had here: errCode 0 is paid.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
