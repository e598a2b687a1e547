package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

// Stand-in for the WeChat pay SDK, which can't be had here: no WeChat app, so nothing is sent and
// nothing ever reports paid; the order stays unpaid.
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(PayReq req) {
				Log.w("WXAPI", "微信支付在此不可用(替身SDK), 未发送: " + req.prepayId);
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
