/*
 * Models a two-level category tree parsed from JSON. getAllCategory reads an object "lm" whose "0"
 * array lists the root categories and whose other keys, each a root id as a string, hold that
 * root's child arrays. It builds each root node, gives it a synthetic first child, appends the
 * children through getCategoryList and keeps only roots that have children. Nodes built from JSON
 * go through init, which fills fields only for the keys present.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryFilter implements Serializable{
	private long id;
	private long rootId;
	private String name;
	/**
	 * Created by both constructors, so the add methods can append without a null check.
	 */
	private ArrayList<CategoryFilter> subCategory;
	private String description;
	private String type;
	private String flag;
	private int discover;
	
	
	public long getRootId() {
		return rootId;
	}
	public void setRootId(long rootId) {
		this.rootId = rootId;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public int getDiscover() {
		return discover;
	}
	public void setDiscover(int discover) {
		this.discover = discover;
	}
	public CategoryFilter(long id,String name) {
		this.setId(id);
		this.name = name;
		subCategory = new ArrayList<>();
	}
	
	public void addSubCategory(CategoryFilter category){
		subCategory.add(category);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<CategoryFilter> getSubCategory() {
		return subCategory;
	}
	
	public void addSubCategoryList(ArrayList<CategoryFilter> array){
		for(int i = 0;i < array.size();i ++){
			subCategory.add(array.get(i));
		}
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	

	public CategoryFilter(JSONObject json) throws JSONException{
		init(json);
	}
	private void init(JSONObject json) throws JSONException{
		if(json != null){
			// The JSON constructor creates the list nowhere else, so this keeps getSubCategory
			// non-null.
			if(subCategory == null){
				subCategory = new ArrayList<>();
			}
			// Read without a key check, so a missing "id" gives 0.
			setId(json.getLongValue("id"));
			if(json.containsKey("name")){
				name = json.getString("name");
			}
			if(json.containsKey("rootId")){
				rootId = json.getLongValue("rootId");
			}
			if(json.containsKey("desp")){
				setDescription(json.getString("desp"));
			}
			if(json.containsKey("flag")){
				flag = json.getString("flag");
			}
			if(json.containsKey("discover")){
				discover = json.getIntValue("discover");
			}
		}
	}
	
	public static ArrayList<CategoryFilter> getCategoryList(JSONArray array) throws JSONException{
		ArrayList<CategoryFilter> rootArray = new ArrayList<>();
		for(int i = 0; i < array.size(); i ++){
			// Every element must be a JSON object or the cast throws. Nodes built here get no
			// children, which is what stops the tree at two levels.
			CategoryFilter pro = new CategoryFilter((JSONObject) array.get(i));
			rootArray.add(pro);
		}
		return rootArray;
	}
	
	/**
	 * 获取所有分类,两层:一级分类下挂“全部”及其二级分类,没有二级分类的一级分类不返回
	 */
	public static ArrayList<CategoryFilter> getAllCategory(JSONObject json) throws JSONException{
		if(json != null){
			JSONObject lm = json.getJSONObject("lm");
			JSONArray rootjson = lm.getJSONArray("0");
			ArrayList<CategoryFilter> list = new ArrayList<>();
			for(int i = 0;i < rootjson.size();i++){
				//一级分类
				CategoryFilter pro = new CategoryFilter(rootjson.getJSONObject(i));
				// A second parse of the same root JSON yields a separate node with the root's id,
				// so choosing the renamed "全部" entry selects the whole root.
				CategoryFilter newPro = new CategoryFilter(rootjson.getJSONObject(i));
				newPro.setName("全部");
				newPro.setDescription("");
				pro.addSubCategory(newPro);
				long id = rootjson.getJSONObject(i).getLongValue("id");
				// For a root with id 7 this looks up lm["7"]; a value that is not an array throws
				// ClassCastException.
				JSONArray js = (JSONArray) lm.get(String.valueOf(id));
				if(js != null && !js.isEmpty()){
					ArrayList<CategoryFilter> array = getCategoryList(js);
					pro.addSubCategoryList(array);
					list.add(pro);
				}
			}
			return list;
		}
		// Null input gives null, whereas an empty root array gives an empty list.
		return null;
	}

}
