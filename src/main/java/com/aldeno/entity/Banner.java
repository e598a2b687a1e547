/*
 * Home banner parsed from JSON. Each key is read only when present, so a missing key leaves that
 * field null.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 首页轮播图: keys "imgs", "url", "flag" (default/activity/product), "name".
 */
public class Banner {
	private String imgs;
	private String url;
	private String flag;
	private String name;

	public Banner(JSONObject json) {
		if (json.containsKey("imgs"))
			imgs = json.getString("imgs");
		if (json.containsKey("url"))
			url = json.getString("url");
		if (json.containsKey("flag"))
			flag = json.getString("flag");
		if (json.containsKey("name"))
			name = json.getString("name");
	}

	/**
	 * Keeps the array order: three objects give three Banners in the same order. An element that
	 * is not a JSON object throws ClassCastException.
	 */
	public static ArrayList<Banner> getBannerList(JSONArray array) {
		ArrayList<Banner> list = new ArrayList<Banner>();
		for (int i = 0; i < array.size(); i++) {
			list.add(new Banner((JSONObject) array.get(i)));
		}
		return list;
	}

	public String getImgs() {
		return imgs;
	}
	public String getUrl() {
		return url;
	}
	public String getFlag() {
		return flag;
	}
	public String getName() {
		return name;
	}
}
