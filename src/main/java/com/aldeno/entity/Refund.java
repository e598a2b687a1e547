/*
 * Turns the server's refund records into objects that the refund list and the detail screen read
 * through getters. The constructor copies each known key when present. getRefundList maps a JSON
 * array to a list in the same order. Being Serializable, one record can be passed whole in an
 * Intent.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * 退款记录: keys "order_no", "refund_pay", "status" (1-3退款中 4失败 5成功), "created", "refund_time",
 * "refund_type" (0全款), "product_img", "product_name", "hospital_name", "content" (失败原因), "price",
 * "pay_price". Serializable because it is passed to RefundDetailActivity as "Refund".
 */
public class Refund implements Serializable {
	private String orderNo;
	private BigDecimal refundPay;
	/**
	 * Codes as listed in the class comment; 0 means the key was absent.
	 */
	private int status;
	private Date created;
	private Date refundTime;
	private int refundType;
	private String productImg;
	private String productName;
	private String hospitalName;
	private String content;
	private BigDecimal price;
	private BigDecimal payPrice;

	/**
	 * Each key is optional. An absent key leaves null for objects and 0 for numbers. For example,
	 * {"order_no":"A1","status":4} yields status 4 with a null refund amount, price and dates, so
	 * screens must cope with nulls. A key present with a null value also gives 0 for the int
	 * fields, because fastjson's getIntValue returns 0 for null. Dates are parsed by fastjson's
	 * getDate from whatever form the server sends.
	 */
	public Refund(JSONObject json) {
		if (json.containsKey("order_no"))
			orderNo = json.getString("order_no");
		if (json.containsKey("refund_pay"))
			refundPay = json.getBigDecimal("refund_pay");
		if (json.containsKey("status"))
			status = json.getIntValue("status");
		if (json.containsKey("created"))
			created = json.getDate("created");
		if (json.containsKey("refund_time"))
			refundTime = json.getDate("refund_time");
		if (json.containsKey("refund_type"))
			refundType = json.getIntValue("refund_type");
		if (json.containsKey("product_img"))
			productImg = json.getString("product_img");
		if (json.containsKey("product_name"))
			productName = json.getString("product_name");
		if (json.containsKey("hospital_name"))
			hospitalName = json.getString("hospital_name");
		if (json.containsKey("content"))
			content = json.getString("content");
		if (json.containsKey("price"))
			price = json.getBigDecimal("price");
		if (json.containsKey("pay_price"))
			payPrice = json.getBigDecimal("pay_price");
	}

	/**
	 * An empty array gives an empty list. A non-object element makes the cast throw
	 * ClassCastException.
	 */
	public static ArrayList<Refund> getRefundList(JSONArray array) {
		ArrayList<Refund> list = new ArrayList<Refund>();
		for (int i = 0; i < array.size(); i++) {
			list.add(new Refund((JSONObject) array.get(i)));
		}
		return list;
	}

	public String getOrderNo() {
		return orderNo;
	}
	public BigDecimal getRefundPay() {
		return refundPay;
	}
	public int getStatus() {
		return status;
	}
	public Date getCreated() {
		return created;
	}
	public Date getRefundTime() {
		return refundTime;
	}
	public int getRefundType() {
		return refundType;
	}
	public String getProductImg() {
		return productImg;
	}
	public String getProductName() {
		return productName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public String getContent() {
		return content;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public BigDecimal getPayPrice() {
		return payPrice;
	}
}
