/*
 * Holds one order's figures in plain fields: float amounts, a long order time and int codes. They
 * are set either all at once through the nine-argument constructor or one by one through setters,
 * and this class parses no JSON itself.
 */
package com.aldeno.entity;

import java.io.Serializable;

public class OrderData implements Serializable{
	
	private long uid;
	private long pid;
	private int type;
	/**
	 * Amounts are float, so a value such as 0.1 is kept only approximately, and sums of several
	 * amounts can drift in the last digits.
	 */
	private float amount;//金额
	private float onlinePay;//线上支付金额
	private float hospitalPay;//线下支付金额
	/**
	 * A raw long, not a Date; toString prints the number itself.
	 */
	private long orderTime;
	private String couponNo;//保险编号
	private int policy;//是否已生效
	private int hosId;
	private String productName;
	
	public OrderData(){
	}

	/**
	 * hosId and productName are not among the arguments, so they stay 0 and null until their
	 * setters are called.
	 */
	public OrderData(long uid, long pid, int type, float amount,
			float onlinePay, float hospitalPay, long orderTime,String couponNo,int policy) {
		super();
		this.uid = uid;
		this.pid = pid;
		this.type = type;
		this.amount = amount;
		this.onlinePay = onlinePay;
		this.hospitalPay = hospitalPay;
		this.orderTime = orderTime;
		this.couponNo = couponNo;
		this.policy = policy;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public float getOnlinePay() {
		return onlinePay;
	}
	public void setOnlinePay(float onlinePay) {
		this.onlinePay = onlinePay;
	}
	public float getHospitalPay() {
		return hospitalPay;
	}
	public void setHospitalPay(float hospitalPay) {
		this.hospitalPay = hospitalPay;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public String getCouponNo() {
		return couponNo;
	}
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}
	public int getPolicy() {
		return policy;
	}
	public void setPolicy(int policy) {
		this.policy = policy;
	}
	public int getHosId() {
		return hosId;
	}
	public void setHosId(int hosId) {
		this.hosId = hosId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public String toString() {
		// Lists all eleven fields, including hosId and productName.
		return "OrderData [uid=" + uid + ", pid=" + pid
				+ ", type=" + type + ", amount=" + amount + ", onlinePay="
				+ onlinePay + ", hospitalPay=" + hospitalPay + ", orderTime="
				+ orderTime + ", couponNo=" + couponNo + ", policy=" + policy
				+ ", hosId=" + hosId + ", productName=" + productName + "]";
	}
	
}
