/*
 * Holds the logged-in user's profile and login token, built from the data object returned by
 * login, registration or the profile request. The constructor copies each snake_case JSON key into
 * a camelCase field when it is present. Setters let screens update edited profile fields in place.
 * The three local photo paths never come from JSON; they start empty. The class is Serializable so
 * the whole user can be saved and restored.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 登录用户(登录/注册/个人资料返回的 data). Serializable so the login user can be stored.
 * The three photo paths are local files, not JSON; they start as "" (BaseApplication does new File(path)).
 */
public class User implements Serializable {
	/**
	 * A fixed id keeps a previously stored user readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private String phone; //手机号
	private String name;
	private String screenName; //昵称
	/**
	 * Uses a different code order from gender below: here 1 is male, there 1 is female.
	 */
	private int sex; //0未设置 1男 2女
	private int gender; //实名认证性别 1女 2男
	/**
	 * A float, so a value such as 0.1 is only approximate.
	 */
	private float balance; //余额
	private int auth_status; //实名认证状态
	private String profileImageUrl; //头像
	private String realname;
	private String idcard;
	private String origin; //籍贯
	private String nowDress; //现住址
	private int fq;
	private String contact;
	/**
	 * Comes only from JSON and has no setter here.
	 */
	private String token;
	/**
	 * These three start as "" rather than null, so code such as new File(path) gets a string. No
	 * setter for them appears here.
	 */
	private String localHeadPhoto = "";
	private String faceIdPhoto = "";
	private String backIdPhoto = "";

	/**
	 * Key mapping examples: "screen_name" goes to screenName, "profile_image_url" to
	 * profileImageUrl, "now_dress" to nowDress. An absent key leaves null, 0 or 0f. For example,
	 * {"id":7,"sex":2} gives id 7, sex 2 and a null token. Numeric keys present with a null value
	 * also read as 0, because fastjson's get...Value methods return 0 for null.
	 */
	public User(JSONObject json) {
		if (json.containsKey("id"))
			id = json.getLongValue("id");
		if (json.containsKey("phone"))
			phone = json.getString("phone");
		if (json.containsKey("name"))
			name = json.getString("name");
		if (json.containsKey("screen_name"))
			screenName = json.getString("screen_name");
		if (json.containsKey("sex"))
			sex = json.getIntValue("sex");
		if (json.containsKey("gender"))
			gender = json.getIntValue("gender");
		if (json.containsKey("balance"))
			balance = json.getFloatValue("balance");
		if (json.containsKey("auth_status"))
			auth_status = json.getIntValue("auth_status");
		if (json.containsKey("profile_image_url"))
			profileImageUrl = json.getString("profile_image_url");
		if (json.containsKey("realname"))
			realname = json.getString("realname");
		if (json.containsKey("idcard"))
			idcard = json.getString("idcard");
		if (json.containsKey("origin"))
			origin = json.getString("origin");
		if (json.containsKey("now_dress"))
			nowDress = json.getString("now_dress");
		if (json.containsKey("fq"))
			fq = json.getIntValue("fq");
		if (json.containsKey("contact"))
			contact = json.getString("contact");
		if (json.containsKey("token"))
			token = json.getString("token");
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPhone() {
		return phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	/**
	 * Lower-case "g" in the accessor names, unlike the other getters.
	 */
	public int getgender() {
		return gender;
	}
	public void setgender(int gender) {
		this.gender = gender;
	}
	public float getBalance() {
		return balance;
	}
	public int getAuth_status() {
		return auth_status;
	}
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getNowDress() {
		return nowDress;
	}
	public void setNowDress(String nowDress) {
		this.nowDress = nowDress;
	}
	public int getFq() {
		return fq;
	}
	public void setFq(int fq) {
		this.fq = fq;
	}
	public String getContact() {
		return contact;
	}
	public String getToken() {
		return token;
	}
	public String getLocalHeadPhoto() {
		return localHeadPhoto;
	}
	public String getFaceIdPhoto() {
		return faceIdPhoto;
	}
	public String getBackIdPhoto() {
		return backIdPhoto;
	}
}
