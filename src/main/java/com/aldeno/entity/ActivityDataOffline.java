/*
 * Builds offline activity records from fastjson objects. The constructor copies only the keys
 * present in the JSON, so a missing key leaves a string field null and an int field 0.
 * getOffLineList turns each element of a JSONArray into one record, in array order. The class
 * implements Serializable, and all its fields are Strings and ints.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDataOffline implements Serializable {

    private String  imgSmall;
    private String  time;
    private String  place;
    private String  link;
    private int     id;
    private int     end;

    public String getImgSmall() {
        return imgSmall;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * A null json gives a record with every field left unset.
     */
    public ActivityDataOffline(JSONObject json) {
        if (null != json) {
            if (json.containsKey("imgSmall")) {
                this.imgSmall = json.getString("imgSmall");
            }

            if (json.containsKey("time")) {
                this.time = json.getString("time");
            }
            if (json.containsKey("place")) {
                this.place = json.getString("place");
            }
            if (json.containsKey("link")) {
                this.link = json.getString("link");
            }
            if (json.containsKey("id")) {
                // getIntValue returns a primitive, so a key that is present but holds null gives
                // 0.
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

    /**
     * Reads the same field as getImgSmall.
     */
    public String getSmallImg() {
        return imgSmall;
    }

    public void setImgSmall(String img) {
        this.imgSmall = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Returns null, not an empty list, for a null array, and an empty array gives an empty list.
     * Each element is cast to JSONObject, so an element that is not an object throws
     * ClassCastException, while a null element gives an empty record.
     */
    public static ArrayList<ActivityDataOffline> getOffLineList(JSONArray array) {
        if (array == null) {return null;}
        ArrayList<ActivityDataOffline> rootArray = new ArrayList<ActivityDataOffline>();
        int i;
        for (i = 0; i < array.size(); ++i) {
            ActivityDataOffline offline = new ActivityDataOffline((JSONObject) array.get(i));
            rootArray.add(offline);
        }
        return rootArray;
    }
}
