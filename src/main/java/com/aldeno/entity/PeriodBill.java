/*
 * Maps a fastjson JSONObject describing an installment bill into summary fields plus a list of
 * per-installment Bill entries. The constructor reads snake_case keys for the summary. If a
 * "bills" array is present, it then builds one Bill per element and fills that Bill's private
 * fields directly, which the enclosing class is allowed to do. Values are stored as received, and
 * no totals, balances or current installment are recomputed.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * 分期账单
 */
public class PeriodBill implements Serializable {
	private String productName; //产品名称
	private Date orderTime; //下单时间
	private BigDecimal orderPrice; //订单金额
	private int financeStatus; //订单状态
	/**
	 * Read from "installments_num"; nothing ties it to the size of billList or to nowInstallment.
	 */
	private int installmentsNum; //总期数
	private int nowInstallment; //当前期数
	private String orderNo; //订单编号
	private BigDecimal financePrincipal; //本金
	private BigDecimal financeService;//手续费
	private BigDecimal financeTotal; //总还款
	private BigDecimal hasPay; //已还款总额
	private BigDecimal waitPay; //待还款总额
	/**
	 * Unlike the other fields this one is public, so code can change it directly as well as
	 * through the accessors below.
	 */
	public BigDecimal late_fee;//滞纳金
	/**
	 * @return the late_fee
	 */
	public BigDecimal getLate_fee() {
		return late_fee;
	}
	/**
	 * @参数  late_fee the late_fee to set
	 */
	public void setLate_fee(BigDecimal late_fee) {
		this.late_fee = late_fee;
	}
	/**
	 * Stays null when the JSON has no "bills" key, and becomes an empty list when the key holds an
	 * empty array; callers must handle both.
	 */
	private ArrayList<Bill> billList; //账单列表

	public PeriodBill(){
		
	}
	
	/**
	 * json must be non-null, since the first containsKey call dereferences it. Each summary field
	 * is set only when its key exists, so absent keys leave 0 or null.
	 */
	public PeriodBill(JSONObject json){
		if (json.containsKey("product_name")) {
			this.productName = json.getString("product_name");
		}
		if (json.containsKey("order_time")) {
			this.orderTime = json.getDate("order_time");
		}
		if (json.containsKey("order_price")) {
			this.orderPrice = json.getBigDecimal("order_price");
		}
		if (json.containsKey("finance_status")) {
			this.financeStatus = json.getIntValue("finance_status");
		}
		if (json.containsKey("installments_num")) {
			this.installmentsNum = json.getIntValue("installments_num");
		}
		if (json.containsKey("now_installment")) {
			this.nowInstallment = json.getIntValue("now_installment");
		}
		if (json.containsKey("order_no")) {
			this.orderNo = json.getString("order_no");
		}
		if (json.containsKey("finance_principal")) {
			this.financePrincipal = json.getBigDecimal("finance_principal");
		}
		if (json.containsKey("finance_service")) {
			this.financeService = json.getBigDecimal("finance_service");
		}
		if (json.containsKey("finance_total")) {
			this.financeTotal = json.getBigDecimal("finance_total");
		}
		if (json.containsKey("has_pay")) {
			this.hasPay = json.getBigDecimal("has_pay");
		}
		if (json.containsKey("wait_pay")) {
			this.waitPay = json.getBigDecimal("wait_pay");
		}
		if (json.containsKey("late_fee")) {
			this.late_fee = json.getBigDecimal("late_fee");
		}
		
		// A "bills" key whose value is JSON null makes getJSONArray return null, and size() then
		// throws NullPointerException.
		if (json.containsKey("bills")) {
			this.billList = new ArrayList<Bill>();
			JSONArray billsJson = json.getJSONArray("bills");
			for (int i = 0; i < billsJson.size(); i++) {
				// A non-object element fails this cast with ClassCastException, which ends
				// construction with no PeriodBill.
				JSONObject billJson = (JSONObject)billsJson.get(i);
				
				// Bill is a non-static inner class, so this call binds the new entry to the
				// PeriodBill under construction; code outside must write outer.new Bill().
				Bill bill = new Bill();
				if(billJson.containsKey("bill_no")){
					bill.billNo = billJson.getString("bill_no");
				}
				if(billJson.containsKey("bill_num")){
					bill.billNum = billJson.getIntValue("bill_num");
				}
				if(billJson.containsKey("bill_status")){
					bill.billStatus = billJson.getIntValue("bill_status");
				}
				if(billJson.containsKey("repay_time")){
					bill.repayTime = billJson.getDate("repay_time");
				}
				if(billJson.containsKey("bill_price")){
					bill.billPrice = billJson.getBigDecimal("bill_price");
				}
				// The flag comes from "_now"; when the key is absent, isNow stays false.
				if(billJson.containsKey("_now")){
					bill.isNow = billJson.getBooleanValue("_now");
				}
				
				// Entries are appended in array order; for example, bills sent as installments 3,
				// 1, 2 stay in that order, since nothing sorts by billNum.
				this.billList.add(bill);
			}
		}
		
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	public int getFinanceStatus() {
		return financeStatus;
	}

	public void setFinanceStatus(int financeStatus) {
		this.financeStatus = financeStatus;
	}

	public int getInstallmentsNum() {
		return installmentsNum;
	}

	public void setInstallmentsNum(int installmentsNum) {
		this.installmentsNum = installmentsNum;
	}

	public int getNowInstallment() {
		return nowInstallment;
	}

	public void setNowInstallment(int nowInstallment) {
		this.nowInstallment = nowInstallment;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public BigDecimal getFinancePrincipal() {
		return financePrincipal;
	}

	public void setFinancePrincipal(BigDecimal financePrincipal) {
		this.financePrincipal = financePrincipal;
	}

	public BigDecimal getFinanceService() {
		return financeService;
	}

	public void setFinanceService(BigDecimal financeService) {
		this.financeService = financeService;
	}

	public BigDecimal getFinanceTotal() {
		return financeTotal;
	}

	public void setFinanceTotal(BigDecimal financeTotal) {
		this.financeTotal = financeTotal;
	}

	public BigDecimal getHasPay() {
		return hasPay;
	}

	public void setHasPay(BigDecimal hasPay) {
		this.hasPay = hasPay;
	}

	public BigDecimal getWaitPay() {
		return waitPay;
	}

	public void setWaitPay(BigDecimal waitPay) {
		this.waitPay = waitPay;
	}

	public ArrayList<Bill> getBillList() {
		return billList;
	}

	public void setBillList(ArrayList<Bill> billList) {
		this.billList = billList;
	}

	@Override
	public String toString() {
		// billList prints through ArrayList's toString, which calls each Bill's toString; Bill
		// defines none, so entries show as class name and hash.
		return "PeriodBill [productName=" + productName + ", orderTime="
				+ orderTime + ", orderPrice=" + orderPrice
				+ ", financeStatus=" + financeStatus + ", installmentsNum="
				+ installmentsNum + ", nowInstallment=" + nowInstallment
				+ ", orderNo=" + orderNo + ", financePrincipal="
				+ financePrincipal + ", financeService=" + financeService
				+ ", financeTotal=" + financeTotal + ", hasPay=" + hasPay
				+ ", waitPay=" + waitPay + ", billList=" + billList + "]";
	}

	/**
	 * Being an inner class, each Bill holds a reference to its enclosing PeriodBill, so
	 * serializing a Bill also writes that PeriodBill, which is Serializable too.
	 */
	public class Bill implements Serializable{
		private String billNo; //账单编号
		private int billNum; //期数
		private BigDecimal billPrice; //金额
		private int billStatus; //状态
		private boolean isNow; //当前期数
		private Date repayTime; //还款时间
		
		public String getBillNo() {
			return billNo;
		}
		public void setBillNo(String billNo) {
			this.billNo = billNo;
		}
		public BigDecimal getBillPrice() {
			return billPrice;
		}
		public void setBillPrice(BigDecimal billPrice) {
			this.billPrice = billPrice;
		}
		public int getBillNum() {
			return billNum;
		}
		public void setBillNum(int billNum) {
			this.billNum = billNum;
		}
		/**
		 * The field isNow yields the bean accessors isNow and setNow, so bean-based tools see the
		 * property as now.
		 */
		public boolean isNow() {
			return isNow;
		}
		public void setNow(boolean isNow) {
			this.isNow = isNow;
		}
		public int getBillStatus() {
			return billStatus;
		}
		public void setBillStatus(int billStatus) {
			this.billStatus = billStatus;
		}
		public Date getRepayTime() {
			return repayTime;
		}
		public void setRepayTime(Date repayTime) {
			this.repayTime = repayTime;
		}
		
		
	}
}
