package com.tencent.mm.sdk.modelpay;

// Stand-in for the WeChat pay SDK's pay request, which can't be had here: only the fields the app fills.
public class PayReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
