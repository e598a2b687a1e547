/*
 * Insurance policy parsed from JSON. Each key is read only if present, so a missing one leaves 0
 * for id and null for the rest. The three dates are converted by fastjson's getDate.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * 美心安保单: keys "id", "order_no", "product_name", "hospital_name", "buy_time", "begin_time",
 * "end_time" (dates), "content", "policy_status" ("COMPLAINT" = 已申请理赔).
 */
public class MxaInfo {
	private long id;
	private String order_no;
	private String product_name;
	private String hospital_name;
	/**
	 * Purchase, start and end dates; each is null when its key is absent.
	 */
	private Date buy_time;
	private Date begin_time;
	private Date end_time;
	private String content;
	/**
	 * Raw status text, null when absent. "COMPLAINT" marks a claim that has been filed.
	 */
	private String policy_status;

	public MxaInfo(JSONObject json) {
		if (json.containsKey("id"))
			id = json.getLongValue("id");
		if (json.containsKey("order_no"))
			order_no = json.getString("order_no");
		if (json.containsKey("product_name"))
			product_name = json.getString("product_name");
		if (json.containsKey("hospital_name"))
			hospital_name = json.getString("hospital_name");
		if (json.containsKey("buy_time"))
			buy_time = json.getDate("buy_time");
		if (json.containsKey("begin_time"))
			begin_time = json.getDate("begin_time");
		if (json.containsKey("end_time"))
			end_time = json.getDate("end_time");
		if (json.containsKey("content"))
			content = json.getString("content");
		if (json.containsKey("policy_status"))
			policy_status = json.getString("policy_status");
	}

	public long getId() {
		return id;
	}
	public String getOrder_no() {
		return order_no;
	}
	public String getProduct_name() {
		return product_name;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public Date getBuy_time() {
		return buy_time;
	}
	public Date getBegin_time() {
		return begin_time;
	}
	public Date getEnd_time() {
		return end_time;
	}
	public String getContent() {
		return content;
	}
	public String getPolicy_status() {
		return policy_status;
	}
}
