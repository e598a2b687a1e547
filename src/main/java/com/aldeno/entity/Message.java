/*
 * Message parsed from JSON. Fields absent from the JSON stay at their Java defaults. status is the
 * only field that can change after parsing, and BaseMessageAdapter draws rows with status 1 in
 * grey.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息: keys "id", "type" (0通知 1私信), "title", "content", "createtime", "image_url", "status" (1未读).
 * Serializable because it is passed to MessageDetailActivity as the "msg" extra.
 */
public class Message implements Serializable {
	private long id;
	private int type;
	private String title;
	private String content;
	private Date createtime;
	private String imageUrl;
	private int status;

	public Message(JSONObject json) {
		if (json.containsKey("id"))
			id = json.getLongValue("id");
		// Left at 0 when absent, so a message without "type" counts as a notice.
		if (json.containsKey("type"))
			type = json.getIntValue("type");
		if (json.containsKey("title"))
			title = json.getString("title");
		if (json.containsKey("content"))
			content = json.getString("content");
		// Converted by fastjson's getDate; null when absent.
		if (json.containsKey("createtime"))
			createtime = json.getDate("createtime");
		if (json.containsKey("image_url"))
			imageUrl = json.getString("image_url");
		// Left at 0 when absent, so a message without "status" is not treated as unread.
		if (json.containsKey("status"))
			status = json.getIntValue("status");
	}

	/**
	 * Builds one Message per element in array order. A non-object element throws
	 * ClassCastException.
	 */
	public static ArrayList<Message> constructMessageList(JSONArray array) {
		ArrayList<Message> list = new ArrayList<Message>();
		for (int i = 0; i < array.size(); i++) {
			list.add(new Message((JSONObject) array.get(i)));
		}
		return list;
	}

	public long getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * The only setter. A change appears in the list only after the adapter redraws.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
