/*
 * Turns a JSON object of payment options into a record. The constructor calls init, which reads
 * the top-level "pid" and then up to three sections under the keys "0" (full payment), "1" (group
 * purchase) and "2" (instalments). Each field is copied only when its key is present, so a missing
 * key leaves its field null, or 0 for pid. Coupon sections go through getCouponInfo and the
 * instalment schedule through getInstalmentInfo; both are static, so other code can reuse them on
 * a bare section object. The rest are plain getters and setters, and price_quankuan is filled only
 * through its setter.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.utils.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class Book implements Serializable{
	
	/**
	 * Read from the top-level "pid"; it stays 0 when the key is absent or the JSON is null.
	 */
	private long pid;
	
	public BigDecimal getFq_balance() {
		return fq_balance;
	}
	public void setFq_balance(BigDecimal fq_balance) {
		this.fq_balance = fq_balance;
	}
	public BigDecimal getFq_amount() {
		return fq_amount;
	}
	public void setFq_amount(BigDecimal fq_amount) {
		this.fq_amount = fq_amount;
	}
	public BigDecimal getTg_balance() {
		return tg_balance;
	}
	public void setTg_balance(BigDecimal tg_balance) {
		this.tg_balance = tg_balance;
	}
	public BigDecimal getTg_amount() {
		return tg_amount;
	}
	public void setTg_amount(BigDecimal tg_amount) {
		this.tg_amount = tg_amount;
	}
	public BigDecimal getQk_balance() {
		return qk_balance;
	}
	public void setQk_balance(BigDecimal qk_balance) {
		this.qk_balance = qk_balance;
	}
	public BigDecimal getQk_amount() {
		return qk_amount;
	}
	public void setQk_amount(BigDecimal qk_amount) {
		this.qk_amount = qk_amount;
	}
	
	
	public ArrayList<HashMap<String, Object>> getCoupons_quankuan() {
		return coupons_quankuan;
	}
	public void setCoupons_quankuan(
			ArrayList<HashMap<String, Object>> coupons_quankuan) {
		this.coupons_quankuan = coupons_quankuan;
	}
	public ArrayList<HashMap<String, Object>> getCoupons_tuangou() {
		return coupons_tuangou;
	}
	public void setCoupons_tuangou(
			ArrayList<HashMap<String, Object>> coupons_tuangou) {
		this.coupons_tuangou = coupons_tuangou;
	}
	public ArrayList<HashMap<String, Object>> getCoupons_instalment() {
		return coupons_instalment;
	}
	public void setCoupons_instalment(
			ArrayList<HashMap<String, Object>> coupons_instalment) {
		this.coupons_instalment = coupons_instalment;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public Date getGraduate_time() {
		return graduate_time;
	}
	public void setGraduate_time(Date graduate_time) {
		this.graduate_time = graduate_time;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public TreeMap<Integer, BigDecimal> getIntalment_info() {
		return intalment_info;
	}
	public void setIntalment_info(TreeMap<Integer, BigDecimal> intalment_info) {
		this.intalment_info = intalment_info;
	}
	public BigDecimal getHospital_pay() {
		return hospital_pay;
	}
	public void setHospital_pay(BigDecimal hospital_pay) {
		this.hospital_pay = hospital_pay;
	}
	public BigDecimal getDown_price() {
		return down_price;
	}
	public void setDown_price(BigDecimal down_price) {
		this.down_price = down_price;
	}
	
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	
	//全款
	private BigDecimal qk_amount;//全款总价
	private BigDecimal qk_balance;//剩余总价
	private ArrayList<HashMap<String,Object>> coupons_quankuan;//优惠券
	
	//团购
	private BigDecimal tg_amount;//总价
	private BigDecimal tg_balance;//剩余总价
	private ArrayList<HashMap<String,Object>> coupons_tuangou;//优惠券
	private BigDecimal hospital_pay;//医院费用
	private BigDecimal down_price;//定金费用
	
	//分期
	private BigDecimal fq_amount;//分期总价
	private BigDecimal fq_balance;//分期剩余总额
	/**
	 * Keyed by period number in ascending order, as built by getInstalmentInfo.
	 */
	private TreeMap<Integer, BigDecimal> intalment_info;//分期每期的数额
	private ArrayList<HashMap<String,Object>> coupons_instalment;//优惠券
	
	private String school;//学校
	private String realname;//真实姓名
	private Date graduate_time;//毕业时间
	private String contact;//联系方式
	

	
	
	/**
	 * All parsing happens at construction; a null argument yields an object with every field at
	 * its default.
	 */
	public Book(JSONObject json) throws JSONException{
		init(json);
	}
	
	private void init(JSONObject json) throws JSONException{
		if(json != null){
			if(json.containsKey("pid")){
				this.pid = json.getLongValue("pid");
			}
			// Logs the whole raw input on every construction, before any section is read.
			LogUtil.e("BookJson:" + json);
			if(json.containsKey("0")){//全款
				// If key "0" holds JSON null, quankuan is null and the containsKey call below
				// throws a NullPointerException; the same holds for sections "1" and "2".
				JSONObject quankuan = json.getJSONObject("0");
				if(quankuan.containsKey("amount")){
					//总费用
					qk_amount = quankuan.getBigDecimal("amount");
				}
				if(quankuan.containsKey("balance")){
					//剩余费用
					qk_balance = quankuan.getBigDecimal("balance");
				}
				
				if(quankuan.containsKey("coupon")){
					coupons_quankuan = getCouponInfo(quankuan);
				}
			}
			if(json.containsKey("1")){//团购
				JSONObject tuangouJS = json.getJSONObject("1");
				if(tuangouJS.containsKey("amount")){
					//总费用
					tg_amount = tuangouJS.getBigDecimal("amount");
				}
				if(tuangouJS.containsKey("balance")){
					//剩余费用
					tg_balance = tuangouJS.getBigDecimal("balance");
				}
				// The "online_pay" value is stored in down_price, the deposit field, not under a
				// matching name.
				if(tuangouJS.containsKey("online_pay")){
					down_price = tuangouJS.getBigDecimal("online_pay");
				}
				
				if(tuangouJS.containsKey("hospital_pay")){
					hospital_pay = tuangouJS.getBigDecimal("hospital_pay");
				}
				if(tuangouJS.containsKey("coupon")){
					coupons_tuangou = getCouponInfo(tuangouJS);
				}
			}
			if(json.containsKey("2")){//分期
				JSONObject instalmentJS = json.getJSONObject("2");
				if(instalmentJS.containsKey("amount")){
					//总费用
					fq_amount = instalmentJS.getBigDecimal("amount");
				}
				if(instalmentJS.containsKey("balance")){
					//剩余费用
					fq_balance = instalmentJS.getBigDecimal("balance");
				}
				
				if(instalmentJS.containsKey("school")){
					school = instalmentJS.getString("school");
				}
				
				if(instalmentJS.containsKey("realname")){
					realname = instalmentJS.getString("realname");
				}
				
				if(instalmentJS.containsKey("graduate_time")){
					graduate_time = instalmentJS.getDate("graduate_time");
				}
				
				
				if(instalmentJS.containsKey("coupon")){
					coupons_instalment = getCouponInfo(instalmentJS);
				}
				
				// need_pay and fq_principal are stored through their setters into fq_need_pay and
				// fq_principal, which are declared near the end of the class.
				if(instalmentJS.containsKey("need_pay")){
					setFq_need_pay(instalmentJS.getBigDecimal("need_pay"));
				}
				
				if(instalmentJS.containsKey("fq_principal")){
					setFq_principal(instalmentJS.getBigDecimal("fq_principal"));
				}
				
				// getInstalmentInfo repeats this key check, so here it always returns a map rather
				// than null.
				if(instalmentJS.containsKey("fq")){
					intalment_info = getInstalmentInfo(instalmentJS);
				}
				
			}
		}
	}
	
	/**
	 * Builds the schedule from the "fq" object by parsing every key as an Integer, so the TreeMap
	 * orders periods numerically: keys "10", "2", "1" come out as 1, 2, 10 rather than in string
	 * order. A non-numeric key throws NumberFormatException, and without "fq" the result is null.
	 */
	public static TreeMap<Integer, BigDecimal> getInstalmentInfo(JSONObject json) throws JSONException{
		TreeMap<Integer, BigDecimal> intalment_info;
		if(json.containsKey("fq")){
			intalment_info = new TreeMap<Integer, BigDecimal>();
			// "fq" must be a JSON object, or this read throws.
			JSONObject intalments = json.getJSONObject("fq");
			Iterator<String> it = intalments.keySet().iterator();
			while (it.hasNext()){
				String key = it.next();
				intalment_info.put(Integer.parseInt(key), intalments.getBigDecimal(key));
			}
		}else{
			intalment_info = null;
		}
    	return intalment_info;
	}
	
	/**
	 * Wraps the single "coupon" object of a section into a one-element list that holds its
	 * "coupon_num" and "money"; a missing inner key just stores null in the map. The caller must
	 * check that "coupon" exists, because a null coupon object fails at the money read.
	 */
	public static ArrayList<HashMap<String, Object>> getCouponInfo(JSONObject json) throws JSONException{
		ArrayList<HashMap<String, Object>> couponList = new ArrayList<HashMap<String,Object>>();
		JSONObject coupon = json.getJSONObject("coupon");
		BigDecimal money = coupon.getBigDecimal("money");
		String coupon_no = coupon.getString("coupon_num");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coupon_num", coupon_no);
		map.put("money", money);
		couponList .add(map);
		return couponList;
	}
	
	/**
	 * Not touched by init; it stays null until set from outside.
	 */
	private BigDecimal price_quankuan;
	
	public BigDecimal getPrice_quankuan() {
		return price_quankuan;
	}
	public void setPrice_quankuan(BigDecimal price_quankuan) {
		this.price_quankuan = price_quankuan;
	}
	
	private BigDecimal fq_need_pay;
	public BigDecimal getFq_need_pay() {
		return fq_need_pay;
	}
	public void setFq_need_pay(BigDecimal fq_need_pay) {
		this.fq_need_pay = fq_need_pay;
	}
	
	private BigDecimal fq_principal;
	public BigDecimal getFq_principal() {
		return fq_principal;
	}
	public void setFq_principal(BigDecimal fq_principal) {
		this.fq_principal = fq_principal;
	}
	
	
}
