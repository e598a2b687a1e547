/*
 * Builds coupon and hospital lists from a JSON object. The constructor checks each key and hands
 * its array to the matching parse method, which creates a fresh list and constructs one element
 * per array entry. A missing key leaves that list null, which callers must tell apart from an
 * empty array.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 定制订单信息,解析其中的 "coupons" 优惠券列表与 "hospitals" 医院列表
 */
public class CustomOrderInfo {

	private ArrayList<Coupons> couponsList;
	private ArrayList<Hospital> hospitalsList;
	
	public CustomOrderInfo(){	
	}
	
	public CustomOrderInfo(JSONObject customJSON){	
		if(customJSON != null){	
			if(customJSON.containsKey("coupons")){
				JSONArray couponsJsonArray = customJSON.getJSONArray("coupons");
				parseCouponsData(couponsJsonArray);
			}
			if(customJSON.containsKey("hospitals")){
				JSONArray hospitalsJsonArray = customJSON.getJSONArray("hospitals");
				parseHospitalsData(hospitalsJsonArray);
			}
		}
	}
	
	private void parseCouponsData(JSONArray couponsJsonArray) {
		couponsList = new ArrayList<Coupons>();
		
		for(int i=0; i<couponsJsonArray.size(); i++){
			// Each entry must be a JSON object or the cast throws ClassCastException; the same
			// applies to hospital entries.
			JSONObject couponsJSON = (JSONObject)couponsJsonArray.get(i);
			Coupons coupons = new Coupons(couponsJSON);
			couponsList.add(coupons);
		}
	}
	
	private void parseHospitalsData(JSONArray hospitalsJsonArray) {	
		hospitalsList = new ArrayList<Hospital>();
		
		for(int i=0; i<hospitalsJsonArray.size(); i++){
			JSONObject hospitalJSON = (JSONObject)hospitalsJsonArray.get(i);
			Hospital hospital = new Hospital(hospitalJSON);
			hospitalsList.add(hospital);
		}
	}

	public ArrayList<Coupons> getCouponsList() {
		return couponsList;
	}

	public void setCouponsList(ArrayList<Coupons> couponsList) {
		this.couponsList = couponsList;
	}

	public ArrayList<Hospital> getHospitalsList() {
		return hospitalsList;
	}

	public void setHospitalsList(ArrayList<Hospital> hospitalsList) {
		this.hospitalsList = hospitalsList;
	}

	@Override
	public String toString() {
		return "CustomOrderInfo [couponsList=" + couponsList + ", hospitalsList=" + hospitalsList + "]";
	}
	
	
}
