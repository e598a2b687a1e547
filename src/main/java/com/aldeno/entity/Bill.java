/*
 * Repayment bill parsed from JSON. A missing key leaves its field at the Java default: 0 for id,
 * null for the others.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 还款账单(/finance/bill/): keys "id", "bill_no", "amount", "due_at" (date text, read as a string).
 */
public class Bill {
	private long id;
	private String bill_no;
	/**
	 * BigDecimal keeps the exact decimal value with no floating-point rounding; "12.30" keeps
	 * scale 2.
	 */
	private BigDecimal amount;
	private String due_at;

	public Bill(JSONObject json) {
		if (json.containsKey("id"))
			id = json.getLongValue("id");
		if (json.containsKey("bill_no"))
			bill_no = json.getString("bill_no");
		if (json.containsKey("amount"))
			amount = json.getBigDecimal("amount");
		// Kept as the raw text and not parsed into a date.
		if (json.containsKey("due_at"))
			due_at = json.getString("due_at");
	}

	/**
	 * Builds one Bill per element in array order. A non-object element throws ClassCastException.
	 */
	public static ArrayList<Bill> getBillList(JSONArray array) {
		ArrayList<Bill> list = new ArrayList<Bill>();
		for (int i = 0; i < array.size(); i++) {
			list.add(new Bill((JSONObject) array.get(i)));
		}
		return list;
	}

	public long getId() {
		return id;
	}
	public String getBill_no() {
		return bill_no;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public String getDue_at() {
		return due_at;
	}
}
