/*
 * Models one installment order as a flat set of fields and fills them from a fastjson JSONObject,
 * one key per field. The JSONObject constructor copies each value only when its key is present.
 * getOrderList applies that constructor to every element of a JSONArray, in order. Nothing is
 * computed: amounts, periods and statuses are stored exactly as received, and the getters and
 * setters read and replace them one at a time.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every field is a primitive, String, BigDecimal or Date, so Java serialization handles instances
 * without custom code.
 */
public class NewInsalmentOrder implements Serializable{
	
	
	private long uid;//uid
	private String orderNo;//订单编号
	private String billNo;//账单编号
	private BigDecimal price;//产品金额
	private int payType;//支付方式
	private int status;//订单状态
	private BigDecimal hospitalPay;//院方支付
	private BigDecimal onlinePay;//线上支付
	private BigDecimal useBalance;//使用余额（抵扣金额）
	private BigDecimal payPrice;//应付金额
	private int productType;//产品类型
	/**
	 * Whole months as an int read from "period"; it is held apart from allPeriod, and nothing
	 * checks curPeriod against it.
	 */
	private int period;//分期期限,月
	private int curPeriod;//当前期数
	private long productId;//产品id
	private String productName;//产品名称
	private String couponNum;//保险编号
	private String productImg;//产品图片
	private String productUrl;//产品链接
	private String hospitalName;//医院名称
	private int policyStatus;//承保状态
	private Date orderTime;//下单时间
	private Date updateTime;//更新时间
	private String securityCode;//验证码
	private Date serviceStartTime;//服务起始时间
	private Date everyMonthPayTime;//每月还款时间
	/**
	 * A BigDecimal read from "all_period", while period is an int read from a different key; the
	 * constructor fills each on its own, so the two can disagree.
	 */
	private BigDecimal allPeriod;//总期数
	private BigDecimal monthPeriod;//每期总额
	private int financeState;//订单是否是美分期
	private BigDecimal  needPay;//需要支付的金额
	
	/**
	 * Leaves each primitive at 0 and each object field null until setters run.
	 */
	public NewInsalmentOrder() {
	}
	
	/**
	 * A null source gives the same state as the no-arg constructor. Each field is written only if
	 * its key exists, so an absent key keeps 0 or null. A key that is present with a JSON null
	 * value still writes 0 through the get*Value calls, and null through getString, getBigDecimal
	 * and getDate.
	 */
	public NewInsalmentOrder(JSONObject source){
		if(source!=null){
			if(source.containsKey("uid")){
				// getLongValue also accepts a numeric string, so "123" and 123 both give uid 123.
				this.uid=source.getLongValue("uid");
			}
			if(source.containsKey("order_no")){
				this.orderNo=source.getString("order_no");
			}
			// This key is camelCase, as are couponNum, serviceStartTime, everyMonthPayTime and
			// financeState, while the rest are snake_case; the incoming JSON must use exactly
			// these spellings or the field stays at its default.
			if(source.containsKey("billNo")){
				this.billNo=source.getString("billNo");
			}
			if(source.containsKey("price")){
				this.price=source.getBigDecimal("price");
			}
			if(source.containsKey("pay_type")){
				this.payType=source.getIntValue("pay_type");
			}
			
			if(source.containsKey("status")){
				this.status=source.getIntValue("status");
			}
			if(source.containsKey("hospital_pay")){
				this.hospitalPay=source.getBigDecimal("hospital_pay");
			}
			if(source.containsKey("online_pay")){
				this.onlinePay=source.getBigDecimal("online_pay");
			}
			if(source.containsKey("use_balance")){
				this.useBalance=source.getBigDecimal("use_balance");
			}
			if(source.containsKey("pay_price")){
				this.payPrice=source.getBigDecimal("pay_price");
			}
			if(source.containsKey("product_type")){
				this.productType=source.getIntValue("product_type");
			}
			if(source.containsKey("period")){
				this.period=source.getIntValue("period");
			}
			if(source.containsKey("cur_period")){
				this.curPeriod=source.getIntValue("cur_period");
			}
			if(source.containsKey("product_id")){
				this.productId=source.getLongValue("product_id");
			}	
			if(source.containsKey("product_name")){
				this.productName=source.getString("product_name");
			}	
			if(source.containsKey("couponNum")){
				this.couponNum=source.getString("couponNum");
			}	
			if(source.containsKey("product_img")){
				this.productImg=source.getString("product_img");
			}	
			if(source.containsKey("product_url")){
				this.productUrl=source.getString("product_url");
			}	
			if(source.containsKey("hospital_name")){
				this.hospitalName=source.getString("hospital_name");
			}	
			
			if(source.containsKey("policy_status")){
				this.policyStatus=source.getIntValue("policy_status");
			}	
			 // fastjson's getDate turns a millisecond number, or a date string it can parse, into
			 // a Date; a value it cannot convert throws, so no order is built.
			 if(source.containsKey("order_time")){
				 this.orderTime=source.getDate("order_time");
			}	
			if(source.containsKey("update_time")){
				this.updateTime=source.getDate("update_time");
			}	
			if(source.containsKey("security_code")){
				this.securityCode=source.getString("security_code");
			}	
			
			if(source.containsKey("serviceStartTime")){
				this.serviceStartTime=source.getDate("serviceStartTime");
			}	
			if(source.containsKey("everyMonthPayTime")){
				this.everyMonthPayTime=source.getDate("everyMonthPayTime");
			}	
			if(source.containsKey("all_period")){
				this.allPeriod=source.getBigDecimal("all_period");
			}	
			if(source.containsKey("month_period")){
				this.monthPeriod=source.getBigDecimal("month_period");
			}	
			if(source.containsKey("financeState")){
				this.financeState=source.getIntValue("financeState");
			}	
			// needPay is copied as sent, not computed from payPrice, useBalance or the other
			// amounts.
			if(source.containsKey("need_pay")){
				this.needPay=source.getBigDecimal("need_pay");
			}	
		}
	}
	/**
	 * Builds one order per array element and keeps the array's order; for example, an array of
	 * three objects yields a list of three orders in that sequence, and an empty array yields an
	 * empty list.
	 */
	public static ArrayList<NewInsalmentOrder> getOrderList(JSONArray list) throws JSONException{
		ArrayList<NewInsalmentOrder> RootArrayList = null;
		// A null array returns null rather than an empty list, so callers must check before
		// iterating.
		if(list == null) {
			return null;
		}
		RootArrayList = new ArrayList<NewInsalmentOrder>();
		for(int i = 0; i < list.size(); i++) {
			// Each element is cast to JSONObject, so a non-object element throws
			// ClassCastException and aborts the whole list; a null element passes the cast and
			// becomes an order with all defaults.
			NewInsalmentOrder pro = new NewInsalmentOrder((JSONObject)list.get(i));
			RootArrayList.add(pro);
		}
		return RootArrayList;
	
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BigDecimal getHospitalPay() {
		return hospitalPay;
	}

	public void setHospitalPay(BigDecimal hospitalPay) {
		this.hospitalPay = hospitalPay;
	}

	public BigDecimal getOnlinePay() {
		return onlinePay;
	}

	public void setOnlinePay(BigDecimal onlinePay) {
		this.onlinePay = onlinePay;
	}

	public BigDecimal getUseBalance() {
		return useBalance;
	}

	public void setUseBalance(BigDecimal useBalance) {
		this.useBalance = useBalance;
	}

	public BigDecimal getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(BigDecimal payPrice) {
		this.payPrice = payPrice;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getCurPeriod() {
		return curPeriod;
	}

	public void setCurPeriod(int curPeriod) {
		this.curPeriod = curPeriod;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public int getPolicyStatus() {
		return policyStatus;
	}

	public void setPolicyStatus(int policyStatus) {
		this.policyStatus = policyStatus;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	/**
	 * The setter stores the given reference as is, so a Date passed here stays shared with the
	 * caller.
	 */
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public Date getServiceStartTime() {
		return serviceStartTime;
	}

	public void setServiceStartTime(Date serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}

	public Date getEveryMonthPayTime() {
		return everyMonthPayTime;
	}

	public void setEveryMonthPayTime(Date everyMonthPayTime) {
		this.everyMonthPayTime = everyMonthPayTime;
	}

	public BigDecimal getAllPeriod() {
		return allPeriod;
	}

	public void setAllPeriod(BigDecimal allPeriod) {
		this.allPeriod = allPeriod;
	}

	public BigDecimal getMonthPeriod() {
		return monthPeriod;
	}

	public void setMonthPeriod(BigDecimal monthPeriod) {
		this.monthPeriod = monthPeriod;
	}

	public int getFinanceState() {
		return financeState;
	}

	public void setFinanceState(int financeState) {
		this.financeState = financeState;
	}

	public BigDecimal getNeedPay() {
		return needPay;
	}

	public void setNeedPay(BigDecimal needPay) {
		this.needPay = needPay;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order behind a fixed label, with unset object fields
		// shown as null.
		return "分期预订单数据： [uid=" + uid + ", orderNo=" + orderNo + ", billNo=" + billNo + ", price=" + price + ", payType=" + payType
				+ ", status=" + status + ", hospitalPay=" + hospitalPay + ", onlinePay=" + onlinePay + ", useBalance="
				+ useBalance + ", payPrice=" + payPrice + ", productType=" + productType + ", period=" + period
				+ ", curPeriod=" + curPeriod + ", productId=" + productId + ", productName=" + productName
				+ ", couponNum=" + couponNum + ", productImg=" + productImg + ", productUrl=" + productUrl
				+ ", hospitalName=" + hospitalName + ", policyStatus=" + policyStatus + ", orderTime=" + orderTime
				+ ", updateTime=" + updateTime + ", securityCode=" + securityCode + ", serviceStartTime="
				+ serviceStartTime + ", everyMonthPayTime=" + everyMonthPayTime + ", allPeriod=" + allPeriod
				+ ", monthPeriod=" + monthPeriod + ", financeState=" + financeState + ", needPay=" + needPay + "]";
	}

}
