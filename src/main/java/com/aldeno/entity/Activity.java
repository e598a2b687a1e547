package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 活动状态(/index/duration 的 data). No screen reads it, so no key is read.
 */
public class Activity {

	public Activity(JSONObject json) {
	}
}
