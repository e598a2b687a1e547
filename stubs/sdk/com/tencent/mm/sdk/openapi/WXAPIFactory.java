// Stand-in for the WeChat pay SDK, which can't be had here: no WeChat app, so nothing is paid. Like WeChat
// reporting back, sendReq opens the app's <package>.wxapi.WXPayEntryActivity with the unpaid result
// (errCode -1), and handleIntent hands it to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	static final String ERR = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(PayReq req) {
				Log.w("WXAPI", "微信支付在此不可用(替身SDK), 未支付: " + req.prepayId);
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity").putExtra(ERR, -1));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR)) return false;
				BaseResp resp = new BaseResp() {
				};
				resp.errCode = intent.getIntExtra(ERR, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
