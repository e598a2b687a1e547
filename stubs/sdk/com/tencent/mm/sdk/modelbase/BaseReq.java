// Stand-in for the WeChat SDK's request base class, which can't be had here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
