/*
 * Holds the server's description of the newest app release: a numeric version, a display name and
 * a download URL. All three come from JSON keys, and each one is optional.
 */
package com.aldeno.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 新版本信息: keys "version" (int, compared with versionCode), "version_name", "url" (apk).
 */
public class Version {
	/**
	 * A missing key leaves 0, which compares as older than any real versionCode.
	 */
	private int version;
	private String version_name;
	private String url;

	public Version(JSONObject json) {
		if (json.containsKey("version"))
			version = json.getIntValue("version");
		if (json.containsKey("version_name"))
			version_name = json.getString("version_name");
		if (json.containsKey("url"))
			url = json.getString("url");
	}

	public int getVersion() {
		return version;
	}
	public String getVersion_name() {
		return version_name;
	}
	public String getUrl() {
		return url;
	}
}
