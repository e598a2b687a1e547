/*
 * Parses one installment choice from a JSONObject into three string fields, and getPeriodList maps
 * a JSONArray to a list of them in array order.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class Period {
	//分期期数
	private String period;
	private String pid;
	private String periodPay;
	/**
	 * A null object leaves all three fields null.
	 */
	public Period(JSONObject jsonObject) {
		init(jsonObject);
	}
	private void init(JSONObject jsonObject) {
		if (jsonObject != null) {
			// getString turns a numeric JSON value into text, so 12 is stored as "12".
			if (jsonObject.containsKey("pid")) {
				pid=jsonObject.getString("pid");
			}
			if (jsonObject.containsKey("period")) {
				period=jsonObject.getString("period");
			}
			if (jsonObject.containsKey("periodPay")) {
				periodPay=jsonObject.getString("periodPay");
			}
			
			
		}
		
	}
	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPeriodPay() {
		return periodPay;
	}

	public void setPeriodPay(String periodPay) {
		this.periodPay = periodPay;
	}

	public static ArrayList<Period> getPeriodList(JSONArray list){
		ArrayList<Period> periods = null;
		// A null array returns null, not an empty list.
		if (list == null)
			return periods;
		int size = list.size();
		// Presized to the element count; a non-object element fails the cast below with
		// ClassCastException.
		periods = new ArrayList<Period>(size);
		for (int idx = 0; idx < size; ++idx) {
			periods.add(new Period((JSONObject)list.get(idx)));
		}
		return periods;
	}
	
	@Override
	public String toString() {
		return "Period [period=" + period + ", pid=" + pid + ", periodPay=" + periodPay + "]";
	}
	
}
