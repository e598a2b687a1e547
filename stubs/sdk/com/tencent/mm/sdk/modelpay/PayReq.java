// Stand-in for the WeChat pay SDK's pay request, which can't be had here: only the fields the app fills.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
