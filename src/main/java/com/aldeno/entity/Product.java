/*
 * Holds one product record, built either empty and filled through setters or from a fastjson
 * JSONObject whose constructor hands the object to init. init copies JSON keys onto fields, often
 * under other names, and leaves fields whose keys are absent at their defaults. getProductList
 * runs the same constructor on each element of a JSONArray, so every list entry is parsed by init.
 * The sold count has two getter and setter pairs that read and write the same field.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Product implements Serializable{
	/**
	 * Fixed serialization version; Java refuses to deserialize a stream whose stored id differs
	 * from this value.
	 */
	private static final long serialVersionUID = 1L;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Filled by init from the "pNum" key, otherwise 0 until set.
	 */
	public int getMaxStages() {
		return maxStages;
	}

	public void setMaxStages(int maxStages) {
		this.maxStages = maxStages;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getFavorites() {
		return favorites;
	}

	public void setFavorites(long favorites) {
		this.favorites = favorites;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 产品ID
	 */
	private long id;
	private String name;
	/**
	 * category, description, favorites, tag, level, type, status and localImageUrl are never read
	 * by init, so a Product built from JSON keeps them null or 0 until a setter fills them.
	 */
	private String category;
	private int maxStages;
	private String description;
	private long favorites;
	/**
	 * Filled from the "viewNum" key.
	 */
	private long view_num;
	private String tag;
	private String city;
	/**
	 * 价格
	 */
	private BigDecimal price;//产品价格
	/**
	 * Copied from the "price" key without the presence check used for price, so it is null when
	 * that key is missing.
	 */
	private BigDecimal price_tuangou;
	/**
	 * Read from the "pPrice" key; price_market comes from "marketPrice".
	 */
	private BigDecimal price_instalment;
	private BigDecimal price_market;
	/**
	 * Written by both setSale_number and setSale_num and read by both matching getters; init fills
	 * it from "saleNum".
	 */
	private long sale_num;//已销售数量
	private int level;
	private int type;
	private int status;
	
	private String imageURL;//图片URL
	private String localImageUrl;//图片URL
	private String URL;//产品URL
	/**
	 * Held as a float, unlike the BigDecimal prices, and read from the "subsidy" key.
	 */
	private float subsidy;//补贴
	/**
	 * Read from the "fq" key with the raw List class, so the element type is not checked at
	 * runtime; entries are whatever fastjson builds for each JSON element.
	 */
	private List<Map<String, Object>> fq;
	
	
	/**
	 * Filled from the "hospitalName" key.
	 */
	private String organization;//机构名称
	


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
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	/**
	 * Same field as getSale_num.
	 */
	public long getSale_number() {
		return sale_num;
	}
	public void setSale_number(long order_number) {
		this.sale_num = order_number;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	public String getLocalImageUrl() {
		return localImageUrl;
	}
	public void setLocalImageUrl(String localImageUrl) {
		this.localImageUrl = localImageUrl;
	}
	
	
	
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public BigDecimal getPrice_tuangou() {
		return price_tuangou;
	}
	public void setPrice_tuangou(BigDecimal price_tuangou) {
		this.price_tuangou = price_tuangou;
	}
	public BigDecimal getPrice_instalment() {
		return price_instalment;
	}
	public void setPrice_instalment(BigDecimal price_instalment) {
		this.price_instalment = price_instalment;
	}
	
	public List<Map<String, Object>> getFq() {
		return fq;
	}
	public void setFq(List<Map<String, Object>> fq) {
		this.fq = fq;
	}
	
	
	public long getSale_num() {
		return sale_num;
	}
	public void setSale_num(long sale_num) {
		this.sale_num = sale_num;
	}
	
	public float getSubsidy() {
		return subsidy;
	}
	public void setSubsidy(float subsidy) {
		this.subsidy = subsidy;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	/**
	 * Leaves every field at its default (null, 0 or 0.0) for callers that fill it through setters.
	 */
	public Product(){
		
	}
	/**
	 * A null json gives the same result as the no-arg constructor, since init returns at once.
	 */
	public Product(JSONObject json) throws JSONException {
		init(json);
	}
	
	/**
	 * Keys absent from json leave their field untouched, except id and price_tuangou, which are
	 * written on every call.
	 */
	private void init(JSONObject json) throws JSONException {
		if (json == null)
			return;
		// Unguarded: fastjson's getLongValue gives 0 for a missing or null id.
		this.setId(json.getLongValue("id"));
		if (json.containsKey("name"))
			this.name = json.getString("name");
		if (json.containsKey("price"))
			this.price = json.getBigDecimal("price");
		// Example: {"price":9.9} sets both price and price_tuangou to 9.9; {} leaves price null
		// and also sets price_tuangou to null.
		this.price_tuangou = json.getBigDecimal("price");
		if (json.containsKey("pPrice"))
			this.price_instalment = json.getBigDecimal("pPrice");
		if (json.containsKey("pNum"))
			this.maxStages = json.getIntValue("pNum");
		if (json.containsKey("viewNum"))
			this.setView_num(json.getLongValue("viewNum"));
		if (json.containsKey("saleNum"))
			this.sale_num = json.getLongValue("saleNum");
		if (json.containsKey("img"))
			this.imageURL = json.getString("img");
		if (json.containsKey("url"))
			this.URL = json.getString("url");
		if (json.containsKey("hospitalName"))
			this.organization = json.getString("hospitalName");
		if (json.containsKey("marketPrice"))
			this.price_market = json.getBigDecimal("marketPrice");
		if (json.containsKey("subsidy"))
			this.subsidy = json.getFloatValue("subsidy");
		if (json.containsKey("fq"))
			this.fq = json.getObject("fq", List.class);
		if (json.containsKey("city"))
			this.city= json.getString("city");
		
	}
	
	/**
	 * Builds one Product per element in array order; each element must be a JSONObject or the cast
	 * throws ClassCastException, a null element yields a default Product, and array itself must
	 * not be null because its size is read first.
	 */
	public  static ArrayList<Product> getProductList(JSONArray array) throws JSONException{
	
		ArrayList<Product>  rootArray= new ArrayList<Product> ();
		for(int i=0;i<array.size();i++){
			Product pro= new Product((JSONObject)array.get(i));
			rootArray.add(pro);
		}
		return rootArray;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public long getView_num() {
		return view_num;
	}
	public void setView_num(long view_num) {
		this.view_num = view_num;
	}
	
	
	public BigDecimal getPrice_market() {
		return price_market;
	}
	public void setPrice_market(BigDecimal price_market) {
		this.price_market = price_market;
	}
	/**
	 * Includes fields that init never fills, which show as null or 0 for products built from JSON.
	 */
	@Override
	public String toString() {
		return "Product [id=" + id + ", name=" + name + ", category="
				+ category + ", maxStages=" + maxStages + ", description="
				+ description + ", favorites=" + favorites + ", view_num="
				+ view_num + ", tag=" + tag + ", city=" + city + ", price="
				+ price + ", price_tuangou=" + price_tuangou
				+ ", price_instalment=" + price_instalment + ", price_market="
				+ price_market + ", sale_num=" + sale_num + ", level=" + level
				+ ", type=" + type + ", status=" + status + ", imageURL="
				+ imageURL + ", localImageUrl=" + localImageUrl + ", URL="
				+ URL + ", subsidy=" + subsidy + ", fq=" + fq
				+ ", organization=" + organization + "]";
	}


	
}
