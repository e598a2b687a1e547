/*
 * Holds one instalment order as mutable fields with a getter and setter for each, and can fill
 * itself from a fastjson JSONObject. The JSONObject constructor hands the object to init. init
 * copies each key that is present onto the matching field and leaves absent keys at Java defaults:
 * 0 for numbers, null for objects. After copying, init logs the whole object through toString, so
 * that method decides what the log line shows. uid has a setter but is never read from JSON.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 分期订单
 */
public class Instalment {
    /**
     * 当前授权状态
     */
    int authStatus;

    /**
     * 总共授权额度
     */
    int quotaAll;
    /**
     * 剩余授权额度
     */
    int quotaLeft;
    /**
     * 分期订单的财务状态
     */
    int financeState;
    /**
     * 支付方式
     */
    int pay_type;
    /**
     * 订单状态
     */
    int status;
    /**
     * 用户编号
     */
    long uid;
    /**
     * 订单号
     */
    String order_no;
    /**
     * Read from the JSON key "billNo", which is camelCase unlike "order_no"; init matches keys
     * exactly, so each spelling must match the one the server sends.
     */
    String billNo;
    /**
     * 订单价格
     */
    BigDecimal price;
    /**
     * 订单实际支付价格
     */
    BigDecimal pay_price;
    /**
     * 每期还款额
     */
    BigDecimal period_pay;
    /**
     * 医院支付
     */
    BigDecimal hospital_pay;
    /**
     * 在线支付
     */
    BigDecimal online_pay;
    /**
     * 用户使用余额
     */
    BigDecimal use_balance;
    /**
     * 产品类型
     */
    int product_type;

    /**
     * 分多少期
     */
    int period;
    /**
     * 当前期
     */
    int cur_period;
    /**
     * 订单中产品ID
     */
    long product_id;
    /**
     * product_img and hospital_name are read from JSON keys of the same names and stay null when
     * those keys are absent.
     */
    String product_img;
    String hospital_name;
    /**
     * 产品名称
     */
    String product_name;
    /**
     * 优惠券号
     */
    String couponNum;

    /**
     * 产品地址
     */
    String product_url;
    /**
     * 订单创建时间
     */
    Date order_time;
    /**
     * 上次修改时间
     */
    Date update_time;
    /**
     * 到院验证码
     */
    String security_code;
    /**
     * 服务开始时间
     */
    Date serviceStartTime;

    public int getAuthStatus() {
	return authStatus;
    }

    public void setAuthStatus(int authStatus) {
	this.authStatus = authStatus;
    }

    public int getQuotaAll() {
	return quotaAll;
    }

    public void setQuotaAll(int quotaAll) {
	this.quotaAll = quotaAll;
    }

    public int getQuotaLeft() {
	return quotaLeft;
    }

    public void setQuotaLeft(int quotaLeft) {
	this.quotaLeft = quotaLeft;
    }

    /**
     * Leaves every field at its Java default for callers that fill it through setters; unlike the
     * JSON constructor it writes no log entry.
     */
    public Instalment() {
    }

    /**
     * 用户编号
     */
    public long getUid() {
	return uid;
    }

    /**
     * init reads no "uid" key, so this setter is the only way uid gets a value; the log line
     * written during JSON construction therefore always shows uid=0.
     */
    public void setUid(long uid) {
	this.uid = uid;
    }

    public String getOrder_no() {
	return order_no;
    }

    public void setOrder_no(String order_no) {
	this.order_no = order_no;
    }

    public BigDecimal getOnline_pay() {
	return online_pay;
    }

    public void setOnline_pay(BigDecimal online_pay) {
	this.online_pay = online_pay;
    }

    public BigDecimal getPrice() {
	return price;
    }

    public int getProduct_type() {
	return product_type;
    }

    public void setProduct_type(int product_type) {
	this.product_type = product_type;
    }

    public void setPrice(BigDecimal price) {
	this.price = price;
    }

    public int getStatus() {
	return status;
    }

    public void setStatus(int status) {
	this.status = status;
    }

    public int getPay_type() {
	return pay_type;
    }

    public void setPay_type(int pay_type) {
	this.pay_type = pay_type;
    }

    public BigDecimal getPay_price() {
	return pay_price;
    }

    public void setPay_price(BigDecimal pay_price) {
	this.pay_price = pay_price;
    }

    public BigDecimal getPeriod_pay() {
	return period_pay;
    }

    public void setPeriod_pay(BigDecimal period_pay) {
	this.period_pay = period_pay;
    }

    public int getPeriod() {
	return period;
    }

    public void setPeriod(int period) {
	this.period = period;
    }

    public long getProduct_id() {
	return product_id;
    }

    public void setProduct_id(long product_id) {
	this.product_id = product_id;
    }

    public String getProduct_img() {
	return product_img;
    }

    public void setProduct_img(String product_img) {
	this.product_img = product_img;
    }

    public String getProduct_name() {
	return product_name;
    }

    public void setProduct_name(String product_name) {
	this.product_name = product_name;
    }

    public String getHospital_name() {
	return hospital_name;
    }

    public String getProduct_url() {
	return product_url;
    }

    public void setProduct_url(String product_url) {
	this.product_url = product_url;
    }

    public void setHospital_name(String hospital_name) {
	this.hospital_name = hospital_name;
    }

    public BigDecimal getHospital_pay() {
	return hospital_pay;
    }

    public void setHospital_pay(BigDecimal hospital_pay) {
	this.hospital_pay = hospital_pay;
    }

    public String getCouponNum() {
	return couponNum;
    }

    public Date getUpdate_time() {
	return update_time;
    }

    public void setUpdate_time(Date update_time) {
	this.update_time = update_time;
    }

    public void setCouponNum(String couponNum) {
	this.couponNum = couponNum;
    }

    public BigDecimal getUse_balance() {
	return use_balance;
    }

    public void setUse_balance(BigDecimal use_balance) {
	this.use_balance = use_balance;
    }

    public String getSecurity_code() {
	return security_code;
    }

    public void setSecurity_code(String security_code) {
	this.security_code = security_code;
    }

    public Date getOrder_time() {
	return order_time;
    }

    public void setOrder_time(Date order_time) {
	this.order_time = order_time;
    }

    public Date getServiceStartTime() {
	return serviceStartTime;
    }

    public void setServiceStartTime(Date serviceStartTime) {
	this.serviceStartTime = serviceStartTime;
    }

    public int getCur_period() {
	return cur_period;
    }

    public void setCur_period(int cur_period) {
	this.cur_period = cur_period;
    }

    public String getBillNo() {
	return billNo;
    }

    public void setBillNo(String billNo) {
	this.billNo = billNo;
    }

    public Date getEveryMonthPayTime() {
	return everyMonthPayTime;
    }

    public void setEveryMonthPayTime(Date everyMonthPayTime) {
	this.everyMonthPayTime = everyMonthPayTime;
    }

    public BigDecimal getAll_period() {
	return all_period;
    }

    public void setAll_period(BigDecimal all_period) {
	this.all_period = all_period;
    }

    public int getFinanceState() {
	return financeState;
    }

    public void setFinanceState(int financeState) {
	this.financeState = financeState;
    }

    /**
     * 新的还款日
     */
    Date everyMonthPayTime;
    /**
     * Unlike the int fields period and cur_period, this is a BigDecimal; init reads it with
     * getBigDecimal from the "all_period" key.
     */
    BigDecimal all_period;

    /**
     * Delegates all parsing to init; passing null still builds an object, with every field at its
     * default, and still logs it.
     */
    public Instalment(JSONObject data) throws JSONException {
	init(data);
    }

    /**
     * Fills fields from the response one key at a time, then logs the result; each getter
     * afterwards reflects what the server sent or the default.
     */
    private void init(JSONObject json) throws JSONException {

	// A null json skips the copying but still reaches the log call at the end.
	if (json != null) {

	    // Each field is set only if its key exists, so a key missing from the response keeps the
	    // default instead of overwriting it; the same pattern repeats for every key below.
	    if (json.containsKey("order_no"))
		order_no = json.getString("order_no");

	    if (json.containsKey("billNo"))
		billNo = json.getString("billNo");

	    // getBigDecimal keeps the exact decimal value, and a key present with a null value leaves
	    // price null.
	    if (json.containsKey("price"))
		price = json.getBigDecimal("price");

	    // getIntValue returns a primitive, so a key present with a null value sets pay_type to 0
	    // rather than leaving it unset; the other int and long fields behave the same.
	    if (json.containsKey("pay_type"))
		pay_type = json.getIntValue("pay_type");

	    if (json.containsKey("status"))
		status = json.getIntValue("status");

	    if (json.containsKey("hospital_pay"))
		hospital_pay = json.getBigDecimal("hospital_pay");

	    if (json.containsKey("period_pay"))
		period_pay = json.getBigDecimal("period_pay");

	    if (json.containsKey("online_pay"))
		online_pay = json.getBigDecimal("online_pay");

	    if (json.containsKey("use_balance"))
		use_balance = json.getBigDecimal("use_balance");

	    if (json.containsKey("pay_price"))
		pay_price = json.getBigDecimal("pay_price");

	    if (json.containsKey("product_type"))
		product_type = json.getIntValue("product_type");

	    if (json.containsKey("period"))
		period = json.getIntValue("period");

	    if (json.containsKey("cur_period"))
		cur_period = json.getIntValue("cur_period");

	    if (json.containsKey("product_id"))
		product_id = json.getLongValue("product_id");

	    if (json.containsKey("product_name"))
		product_name = json.getString("product_name");

	    if (json.containsKey("couponNum"))
		couponNum = json.getString("couponNum");

	    if (json.containsKey("product_img"))
		product_img = json.getString("product_img");

	    if (json.containsKey("product_url"))
		product_url = json.getString("product_url");

	    if (json.containsKey("hospital_name"))
		hospital_name = json.getString("hospital_name");

	    // order_time, update_time, serviceStartTime and everyMonthPayTime are all read with
	    // getDate, which converts the raw JSON value to a Date through fastjson's type casting.
	    if (json.containsKey("order_time"))
		order_time = json.getDate("order_time");

	    if (json.containsKey("update_time"))
		update_time = json.getDate("update_time");

	    if (json.containsKey("security_code"))
		security_code = json.getString("security_code");

	    if (json.containsKey("serviceStartTime"))
		serviceStartTime = json.getDate("serviceStartTime");

	    if (json.containsKey("everyMonthPayTime"))
		everyMonthPayTime = json.getDate("everyMonthPayTime");

	    if (json.containsKey("all_period"))
		all_period = json.getBigDecimal("all_period");

	    // financeState, authStatus, quotaAll and quotaLeft use camelCase keys; a snake_case key
	    // from the server would not match and would leave them at 0.
	    if (json.containsKey("financeState"))
		financeState = json.getIntValue("financeState");

	    if (json.containsKey("authStatus"))
		authStatus = json.getIntValue("authStatus");

	    // quotaAll and quotaLeft are ints here, read with getIntValue, while NewBook keeps its
	    // quotaLeft as a BigDecimal.
	    if (json.containsKey("quotaAll"))
		quotaAll = json.getIntValue("quotaAll");

	    if (json.containsKey("quotaLeft"))
		quotaLeft = json.getIntValue("quotaLeft");

	}

	// Runs whether or not json was null, so every Instalment built from JSON writes exactly one
	// log entry through LogUtil.e containing all its fields.
	LogUtil.e("分期数据：" + this.toString());

    }

    @Override
    public String toString() {
	// Lists every one of the 30 fields, including uid, which JSON never sets; a field added later
	// appears in the init log only if it is added here too. A null BigDecimal or Date prints as
	// "null".
	return "Instalment [uid=" + uid + ", order_no=" + order_no + ", billNo=" + billNo + ", price=" + price + ", pay_type=" + pay_type + ", status=" + status
		+ ", period_pay=" + period_pay + ", hospital_pay=" + hospital_pay + ", online_pay=" + online_pay + ", use_balance=" + use_balance + ", pay_price="
		+ pay_price + ", product_type=" + product_type + ", period=" + period + ", cur_period=" + cur_period + ", product_id=" + product_id
		+ ", product_name=" + product_name + ", couponNum=" + couponNum + ", product_img=" + product_img + ", product_url=" + product_url
		+ ", hospital_name=" + hospital_name + ", order_time=" + order_time + ", update_time=" + update_time + ", security_code=" + security_code
		+ ", serviceStartTime=" + serviceStartTime + ", everyMonthPayTime=" + everyMonthPayTime + ", all_period=" + all_period + ", financeState="
		+ financeState + ", authStatus=" + authStatus + ", quotaAll=" + quotaAll + ", quotaLeft=" + quotaLeft + "]";
    }

}
