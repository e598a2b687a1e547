/*
 * Holds one recharge record, built empty or from a fastjson JSONObject, where init copies each of
 * the orderNo, amount, updatedAt and tpp keys only when present. getRechargeList maps a JSONArray
 * to a list of such records, one per element.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class Recharge {
	/**
	 * 充值编号
	 */
	private String rechargeNo;
	/**
	 * Filled from the "updatedAt" key through fastjson's getDate conversion.
	 */
	private Date rechargeDate;
	private BigDecimal amount;
	private String tpp;
	
	public String getRechargeNo() {
		return rechargeNo;
	}
	public void setRechargeNo(String rechargeNo) {
		this.rechargeNo = rechargeNo;
	}
	public Date getRechargeDate() {
		return rechargeDate;
	}
	public void setRechargeDate(Date rechargeDate) {
		this.rechargeDate = rechargeDate;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public String getTpp() {
		return tpp;
	}
	public void setTpp(String tpp) {
		this.tpp = tpp;
	}
	
	public Recharge(){
	
	}
	public Recharge(JSONObject json) throws JSONException {
		 init(json);
	}
	
	private void  init(JSONObject json) throws JSONException{
		
		if (json == null)
			return;
		if (json.containsKey("orderNo"))
			this.rechargeNo = json.getString("orderNo");
		if (json.containsKey("amount"))
			this.amount = json.getBigDecimal("amount");
		if (json.containsKey("updatedAt"))
			this.rechargeDate = json.getDate("updatedAt");
		if (json.containsKey("tpp"))
			this.tpp = json.getString("tpp");
	}
	
	
	/**
	 * Unlike Product.getProductList, a null array returns null rather than an empty list or an
	 * exception, so callers must check for null; each element must be a JSONObject.
	 */
	public  static ArrayList<Recharge> getRechargeList(JSONArray array) throws JSONException{
		ArrayList<Recharge>  rootArray;
		if(array==null)
			rootArray= null;
		else{
			rootArray= new ArrayList<Recharge> ();
			for(int i=0;i<array.size();i++){
				Recharge pro= new Recharge((JSONObject)array.get(i));
				rootArray.add(pro);
			}
		}
		return rootArray;
	}
	
}
