/*
 * Parses one project category, or a whole JSON array of them, into objects holding an id and a
 * name. Each object can travel between screens as an Intent extra.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目分类: keys "id", "name". Serializable because it is passed as the "project" extra.
 */
public class Project implements Serializable {
	private long id;
	private String name;

	/**
	 * Lets callers build a project through the setters instead of from JSON.
	 */
	public Project() {
	}

	/**
	 * A missing key leaves its default: id 0 or name null.
	 */
	public Project(JSONObject json) {
		if (json.containsKey("id"))
			id = json.getLongValue("id");
		if (json.containsKey("name"))
			name = json.getString("name");
	}

	/**
	 * Keeps the array's order and gives an empty list for an empty array. Each element must be a
	 * JSONObject, or the cast throws.
	 */
	public static ArrayList<Project> getProjectList(JSONArray array) {
		ArrayList<Project> list = new ArrayList<Project>();
		for (int i = 0; i < array.size(); i++) {
			list.add(new Project((JSONObject) array.get(i)));
		}
		return list;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
