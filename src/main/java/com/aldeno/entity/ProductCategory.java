/*
 * Parses one category from a fastjson JSONObject through init, which always reads id and reads
 * name, rootId, flag and discover only when present, storing the "desp" key in description rather
 * than in the desp field. The two private getCategoryList overloads build category lists: the
 * JSONArray form parses each element, and the JSONObject form walks a map of arrays keyed by
 * parent id.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class ProductCategory   {

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	/**
	 * 分类ID
	 */
	public long id;
	private String name;
	public long rootId;
	public int discover;
	/**
	 * Not filled by init; the "desp" value goes to description.
	 */
	public String desp;
	
	
	public String description;
	public String flag;
	/**
	 * Not read by init; only setImageURL fills it.
	 */
	private String imageURL;//图片URL
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * 是否选中
	 */
	private boolean isSelected;
	
	
	
	public ProductCategory(JSONObject json) throws JSONException{
		init( json);
	}
	private void init(JSONObject json) throws JSONException {
		if (json == null)
			return;
		id=json.getLongValue("id");
		if (json.containsKey("name"))
			this.name = json.getString("name");
		if (json.containsKey("rootId"))
			this.rootId = json.getLongValue("rootId");
		if (json.containsKey("desp"))
			this.description = json.getString("desp");
		if (json.containsKey("flag"))
			this.flag = json.getString("flag");
		if (json.containsKey("discover"))
			this.discover = json.getIntValue("discover");
	}
	
	/**
	 * Parses elements in order; each must be a JSONObject and array must not be null.
	 */
	private ArrayList<ProductCategory> getCategoryList(JSONArray array) throws JSONException{
		
		ArrayList<ProductCategory>  rootArray= new ArrayList<ProductCategory> ();
		for(int i=0;i<array.size();i++){
			ProductCategory pro= new ProductCategory((JSONObject)array.get(i));
			rootArray.add(pro);
		}
		return rootArray;
	}
	/**
	 * Reads the array under key "0" of "lm" as root categories, then for each root id looks up lm
	 * under that id as a string, e.g. root id 5 reads lm["5"], and passes it to the JSONArray
	 * overload rather than back to this method.
	 */
	private void getCategoryList(JSONObject json) throws JSONException {
		if (json == null)
			return;
		JSONObject lm=json.getJSONObject("lm");
		JSONArray rootjson=lm.getJSONArray("0");
		ArrayList<ProductCategory>  rootArray= new ArrayList<ProductCategory> ();
		ArrayList<Long> ids=new ArrayList<Long>() ;
		for(int i=0;i<rootjson.size();i++){
			ProductCategory pro= new ProductCategory(rootjson.getJSONObject(i));
			rootArray.add(pro);
			ids.add(rootjson.getJSONObject(i).getLongValue("id"));
			
		}
		for(int i=0;i<ids.size();i++){
			
			long id=ids.get(i);
			JSONArray js=(JSONArray) lm.get(String.valueOf(id));
			getCategoryList(js);
		
		}
		 
		
	}
}
