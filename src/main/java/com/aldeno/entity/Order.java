/*
 * Holds one order's number, amounts, purchase type, status and product display fields. Nothing is
 * parsed here: the app sets values through the setters, and the remaining fields are only read
 * back. Most amounts are BigDecimal so decimal values stay exact; the account balance is the one
 * amount kept as a float.
 */
package com.aldeno.entity;

import java.math.BigDecimal;

/**
 * 订单(列表项/待还账单的支付信息). Built by the app only, never from JSON.
 */
public class Order {
	private String order_no;
	/**
	 * BigDecimal keeps a decimal amount such as 0.10 exact, which a binary float cannot.
	 */
	private BigDecimal price;
	private BigDecimal onlinePay;
	/**
	 * Kept as a float, unlike the BigDecimal amounts beside it, so combining it with them needs a
	 * conversion first.
	 */
	private float account_balance;
	private BigDecimal cost_balance;
	private int purchase_type; //0全款 1分期 2还款
	private int status;
	private String pro_name;
	private String pro_image;
	private String pro_organizion;

	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public void setOnlinePay(BigDecimal onlinePay) {
		this.onlinePay = onlinePay;
	}
	public void setAccount_balance(float account_balance) {
		this.account_balance = account_balance;
	}
	public void setCost_balance(BigDecimal cost_balance) {
		this.cost_balance = cost_balance;
	}
	public int getPurchase_type() {
		return purchase_type;
	}
	public void setPurchase_type(int purchase_type) {
		this.purchase_type = purchase_type;
	}
	public int getStatus() {
		return status;
	}
	public String getPro_name() {
		return pro_name;
	}
	public String getPro_image() {
		return pro_image;
	}
	public String getPro_organizion() {
		return pro_organizion;
	}
}
