/*
 * Holds a hospital id and name read from JSON; the JSON constructor sets each field only when its
 * key exists, so missing keys leave 0 or null.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 医院信息,解析 "hosid" 与 "hosname"
 */
public class Hospital {

	private int hosId;
	private String hosName;
	
	public Hospital(){
		
	}

	public Hospital(JSONObject hosJson){
		if(hosJson != null){
			// getIntValue turns an explicit JSON null into 0.
			if(hosJson.containsKey("hosid")){
				hosId = hosJson.getIntValue("hosid");
			}
			if(hosJson.containsKey("hosname")){
				hosName = hosJson.getString("hosname");
			}
		}
	}
	
	public int getHosId() {
		return hosId;
	}

	public void setHosid(int hosId) {
		this.hosId = hosId;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosname(String hosName) {
		this.hosName = hosName;
	}

	@Override
	public String toString() {
		return "Hospital [hosid=" + hosId + ", hosname=" + hosName + "]";
	}
	
}
