package com.tencent.mm.sdk.modelbase;

// Stand-in for the WeChat SDK's request base class, which can't be had here.
public abstract class BaseReq {
}
