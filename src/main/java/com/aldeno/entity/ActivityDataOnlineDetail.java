/*
 * Online activity detail parsed from JSON: the large image URL and the product list. A missing key
 * leaves its field null.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 线上活动详情: big image "imgBig" and product list "proList" (Product objects).
 */
public class ActivityDataOnlineDetail {
	private String imgBig;
	private ArrayList<Product> proList;

	public ActivityDataOnlineDetail(JSONObject json) {
		if (json.containsKey("imgBig"))
			imgBig = json.getString("imgBig");
		// Each element is turned into a Product by Product.getProductList.
		if (json.containsKey("proList"))
			proList = Product.getProductList(json.getJSONArray("proList"));
	}

	public String getImgBig() {
		return imgBig;
	}
	public ArrayList<Product> getProList() {
		return proList;
	}
}
