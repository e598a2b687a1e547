/*
 * Reads an authorization status from a fastjson object into a status code, a description and a
 * user type. Each value is copied only when its key check passes, so anything missing stays 0 or
 * null.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AuthStatus implements Serializable {

    private int authStatus;
    private String desc;
    private int userType;

    public AuthStatus(JSONObject statusJson){
        if(null != statusJson){
            // getIntValue gives 0 when auth_status is present but null.
            if(statusJson.containsKey("auth_status")){
                authStatus = statusJson.getIntValue("auth_status");
            }
            if(statusJson.containsKey("desc")){
                desc = statusJson.getString("desc");
            }
            if(statusJson.containsKey("userType")){
                userType = statusJson.getIntValue("user_type");
            }
        }
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
