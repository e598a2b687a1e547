// Stand-in for the BeeCloud payment SDK, which can't be had here: there is no UnionPay plugin, so every
// pay request answers FAIL_PLUGIN_NOT_INSTALLED (not paid), with no bill id.
package cn.beecloud;

import android.content.Context;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {
	public static class PayParams {
		public BCReqParams.BCChannelTypes channelType;
		public String billTitle, billNum;
		public int billTotalFee;
		public Map<String, String> optional;
	}

	public static BCPay getInstance(Context context) {
		return new BCPay();
	}

	public void reqPaymentAsync(PayParams params, BCCallback callback) {
		callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, -1, "FAIL_PLUGIN_NOT_INSTALLED",
				"银联支付控件在此不可用(替身SDK), 订单未支付: " + params.billNum));
	}
}
