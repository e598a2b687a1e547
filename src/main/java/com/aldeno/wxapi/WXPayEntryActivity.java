package com.aldeno.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.aldeno.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: WeChat starts it with the pay result, which goes to the listener the pay screen
 * registered (paid), or is shown as a toast (not paid). Then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static PaySuccessListener mListener;

	public static void registerPayResultListener(PaySuccessListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent hands the result to onResp; the screen closes either way.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 is paid; -2 is cancelled by the user, anything else failed.
		if (resp.errCode == 0) {
			if (mListener != null) {
				mListener.paySuccess();
			}
		} else {
			ToastUtil.showToast(this, resp.errCode == -2 ? "支付已取消" : "支付失败");
		}
		finish();
	}

	public interface PaySuccessListener {
		void paySuccess();
	}
}
