package com.aldeno.backend;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSONObject;

/** For tests alone: a recharge of yuan through tpp (wechat, bcUnionpay) completed as its payment provider's notice would. */
public final class ProviderNotice {
	private ProviderNotice() {
	}

	public static JSONObject recharge(String mobile, double yuan, String tpp) {
		synchronized (BackendServer.class) {
			String no = "CZ" + ++BackendServer.seq;
			BackendServer.recharges.put(no, BackendServer.obj("orderNo", no, "uid", BackendServer.user(mobile).get("id"), "tpp", tpp,
					"amount", BigDecimal.valueOf(yuan), "done", false));
			BackendServer.settle(no, BigDecimal.ZERO);
			return BackendServer.recharges.get(no);
		}
	}
}
