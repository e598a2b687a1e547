/*
 * Coupon parsed from JSON: number, face value, minimum spend and expiry date. Absent keys stay
 * null. Its fields are String, BigDecimal and Date, which are all Serializable, so a whole coupon
 * can travel in an Intent.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * 优惠券: keys "coupon_num", "money", "condition" (满多少可用), "end_date".
 * Serializable because NewBook carries a list of them in Intent extras.
 */
public class Coupons implements Serializable {
	private String couponNum;
	private BigDecimal money;
	/**
	 * The minimum order amount at which the coupon applies, kept as an exact decimal.
	 */
	private BigDecimal condition;
	private Date endDate;

	public Coupons(JSONObject json) {
		if (json.containsKey("coupon_num"))
			couponNum = json.getString("coupon_num");
		if (json.containsKey("money"))
			money = json.getBigDecimal("money");
		if (json.containsKey("condition"))
			condition = json.getBigDecimal("condition");
		// Converted to a Date by fastjson's getDate, which accepts either a date string or a
		// number.
		if (json.containsKey("end_date"))
			endDate = json.getDate("end_date");
	}

	/**
	 * Builds one coupon per element in array order. A non-object element throws
	 * ClassCastException.
	 */
	public static ArrayList<Coupons> constructCoupsonsList(JSONArray array) {
		ArrayList<Coupons> list = new ArrayList<Coupons>();
		for (int i = 0; i < array.size(); i++) {
			list.add(new Coupons((JSONObject) array.get(i)));
		}
		return list;
	}

	public String getCouponNum() {
		return couponNum;
	}
	public BigDecimal getMoney() {
		return money;
	}
	public BigDecimal getCondition() {
		return condition;
	}
	public Date getEndDate() {
		return endDate;
	}
}
