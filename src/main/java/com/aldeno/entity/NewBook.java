/*
 * Parses a booking response into a list of NewBook entries, one for each nested object it
 * recognises. The JSONObject constructor builds an outer NewBook that keeps only pid and a data
 * list. It then adds a child NewBook for the object under key "0" and then one for key "2". The
 * "0" child carries online_pay and hospital_pay, while the "2" child carries quota_left instead.
 * Both children read amount, product and hospital names, address and coupons, and callers reach
 * them through getData.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The same class serves as the outer wrapper and as each entry in data; entries are made with the
 * no-arg constructor, so their own data stays null.
 */
public class NewBook implements Serializable {

    // 产品pid
    private long pid;
    // 产品价格
    private BigDecimal amount;
    // 剩余授权额度
    private BigDecimal quotaLeft;
    // 全款之后要支付的价格
    private BigDecimal onlinePay;
    // 产品所在医院的名称
    private String hospitalName;
    // 产品所在医院的地址
    private String hospitalAddr;
    // 产品是全款的时候，医院支付的价格
    private BigDecimal hospitalPay;

    private String productName;

    /**
     * Stays null when the coupons key is missing, null or an empty string; callers must check
     * before iterating.
     */
    private ArrayList<Coupons> couponsList;

    /**
     * Set only by the JSON constructor or setData; null on a NewBook made with the no-arg
     * constructor, and empty when neither "0" nor "2" is present.
     */
    private ArrayList<NewBook> data;

    public ArrayList<Coupons> getCouponsList() {
	return couponsList;
    }

    public void setCouponsList(ArrayList<Coupons> couponsList) {
	this.couponsList = couponsList;
    }

    public NewBook() {
    }

    /**
     * 根据接口返回的json组装data
     */
    public NewBook(JSONObject data) throws JSONException {

	if (data != null) {
	    this.data = new ArrayList<NewBook>();

	    // pid is required: getLong returns a Long that is unboxed into the long field, so a
	    // missing or null pid throws NullPointerException.
	    this.pid = data.getLong("pid");

	    // An entry's index in data depends on which keys exist; with only "2" present, that entry
	    // lands at index 0, not 1.
	    if (data.containsKey("0")) {
		NewBook book = new NewBook();
		JSONObject json = data.getJSONObject("0");
		// Each child takes pid from the outer object, not from its nested JSON.
		book.pid = data.getLong("pid");

		if (json.containsKey("product_name"))
		    book.productName = json.getString("product_name");

		if (json.containsKey("amount"))
		    book.amount = json.getBigDecimal("amount");

		// Only the "0" entry reads online_pay and hospital_pay; on the "2" entry they stay null.
		if (json.containsKey("online_pay"))
		    book.onlinePay = json.getBigDecimal("online_pay");

		if (json.containsKey("hospital_pay"))
		    book.hospitalPay = json.getBigDecimal("hospital_pay");

		if (json.containsKey("hospital_name"))
		    book.hospitalName = json.getString("hospital_name");

		if (json.containsKey("hospital_addr"))
		    book.hospitalAddr = json.getString("hospital_addr");

		if (json.containsKey("coupons")) {
		    Object coupon = json.get("coupons");
		    // coupons can arrive as an empty string or null instead of an array. Those cases are
		    // skipped, so couponsList stays null.
		    if (coupon != null && !coupon.toString().equals("")) {
			JSONArray couponsJsonArray = json.getJSONArray("coupons");
			if (couponsJsonArray != null) {
			    book.couponsList = Coupons.constructCoupsonsList(couponsJsonArray);
			}
		    }
		}

		this.data.add(book);
	    }
	    if (data.containsKey("2")) {
		NewBook book = new NewBook();
		JSONObject json = data.getJSONObject("2");
		book.pid = data.getLong("pid");
		if (json.containsKey("amount"))
		    book.amount = json.getBigDecimal("amount");

		// quota_left is read only for the "2" entry, so quotaLeft is null on the "0" entry.
		if (json.containsKey("quota_left"))
		    book.quotaLeft = json.getBigDecimal("quota_left");

		if (json.containsKey("hospital_addr"))
		    book.hospitalAddr = json.getString("hospital_addr");

		if (json.containsKey("hospital_name"))
		    book.hospitalName = json.getString("hospital_name");

		if (json.containsKey("product_name"))
		    book.productName = json.getString("product_name");

		if (json.containsKey("coupons")) {
		    Object coupon = json.get("coupons");
		    // Shares the coupons handling of the "0" branch, so both entries treat a non-array
		    // placeholder the same way.
		    if (coupon != null && !coupon.toString().equals("")) {
			JSONArray couponsJsonArray = json.getJSONArray("coupons");
			if (couponsJsonArray != null) {
			    book.couponsList = Coupons.constructCoupsonsList(couponsJsonArray);
			}
		    }
		}

		this.data.add(book);
	    }

	}
    }

    public long getPid() {
	return pid;
    }

    public void setPid(long pid) {
	this.pid = pid;
    }

    public BigDecimal getAmount() {
	return amount;
    }

    public void setAmount(BigDecimal amount) {
	this.amount = amount;
    }

    public BigDecimal getQuotaLeft() {
	return quotaLeft;
    }

    public void setQuotaLeft(BigDecimal quotaLeft) {
	this.quotaLeft = quotaLeft;
    }

    public BigDecimal getOnlinePay() {
	return onlinePay;
    }

    public void setOnlinePay(BigDecimal onlinePay) {
	this.onlinePay = onlinePay;
    }

    public String getHospitalName() {
	return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
	this.hospitalName = hospitalName;
    }

    public String getHospitalAddr() {
	return hospitalAddr;
    }

    public void setHospitalAddr(String hospitalAddr) {
	this.hospitalAddr = hospitalAddr;
    }

    public BigDecimal getHospitalPay() {
	return hospitalPay;
    }

    public void setHospitalPay(BigDecimal hospitalPay) {
	this.hospitalPay = hospitalPay;
    }

    public String getProductName() {
	return productName;
    }

    public void setProductName(String productName) {
	this.productName = productName;
    }

    public ArrayList<NewBook> getData() {
	return data;
    }

    public void setData(ArrayList<NewBook> data) {
	this.data = data;
    }

    @Override
    public String toString() {
	// Includes couponsList and data, so the outer object's string nests each entry's own toString.
	return "NewBook [pid=" + pid + ", amount=" + amount + ", quotaLeft=" + quotaLeft + ", onlinePay=" + onlinePay + ", hospitalName=" + hospitalName
		+ ", hospitalAddr=" + hospitalAddr + ", hospitalPay=" + hospitalPay + ", productName=" + productName + ", couponsList=" + couponsList + ", data="
		+ data + "]";
    }

}
