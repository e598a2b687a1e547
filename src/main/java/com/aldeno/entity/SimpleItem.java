package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 简单的 id/名称 项(城市, 排序方式). Keys "id" (numeric string) and "name".
 */
public class SimpleItem {
	private String id;
	private String name;

	public SimpleItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public SimpleItem(JSONObject json) {
		if (json.containsKey("id"))
			id = json.getString("id");
		if (json.containsKey("name"))
			name = json.getString("name");
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
