/*
 * Builds online activity records holding id, img and end from fastjson objects, copying only the
 * keys present so that absent ones stay 0 or null. getOnlineList maps a JSONArray into a list with
 * one record per element, in order.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDataOnline implements Serializable {

    private int               id;
    private String            img;
    private int               end;

    @Override
    public String toString() {
        return "ActivityDataOnline [id=" + id + ", img=" + img + ", end=" + end + "]";
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * A null json leaves id and end at 0 and img null.
     */
    public ActivityDataOnline(JSONObject json) {
        if (null != json) {
            if (json.containsKey("img")) {
                this.img = json.getString("img");
            }
            if (json.containsKey("id")) {
                this.id = json.getIntValue("id");
            }
            if (json.containsKey("end")) {
                this.end = json.getIntValue("end");
            }

        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Gives null for a null array. Every element must be a JSONObject or null, or the cast throws
     * ClassCastException.
     */
    public static ArrayList<ActivityDataOnline> getOnlineList(JSONArray array) throws JSONException {
        if (array == null) {return null;}
        ArrayList<ActivityDataOnline> rootArray = new ArrayList<ActivityDataOnline>();
        int i;
        for (i = 0; i < array.size(); ++i) {
            ActivityDataOnline online = new ActivityDataOnline((JSONObject) array.get(i));
            rootArray.add(online);
        }
        return rootArray;
    }
}
