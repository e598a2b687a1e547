/*
 * Static helpers over one private preferences file named after the app package, fetched from the
 * application singleton on each call. Writes use commit, which blocks until the data is on disk.
 * The login user is stored as Java serialization bytes encoded in Base64 and decoded the same way,
 * so User must stay Serializable and compatible with data already saved.
 */
package com.aldeno.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.aldeno.application.BaseApplication;
import com.aldeno.constant.Constants;
import com.aldeno.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地配置存储，键为Constants中的字符串；登录用户序列化后保存在LOGIN_USER下。
 */
public class SharedPreferenceHelper {
	private static final String LOGIN_USER = "login_user";

	private static SharedPreferences getSp() {
		BaseApplication app = BaseApplication.getInstance();
		// Relies on BaseApplication.getInstance returning the running application.
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	public static void save(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	public static String getString(String key) {
		// A missing key reads as the empty string, not null.
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static void setAutoLoginStatus(boolean status) {
		getSp().edit().putBoolean(Constants.AUTO_LOGIN, status).commit();
	}

	public static boolean getAutoLoginStatus() {
		// False when never set.
		return getSp().getBoolean(Constants.AUTO_LOGIN, false);
	}

	/** 是否首次启动，读取后即记为已启动过 */
	public static boolean getFirstInStatus() {
		// The first call returns true and stores false, so the second call returns false. Only the
		// very first read reports a first launch.
		boolean first = getSp().getBoolean(Constants.IS_FIRST, true);
		if (first) {
			getSp().edit().putBoolean(Constants.IS_FIRST, false).commit();
		}
		return first;
	}

	public static void saveLoginUser(User user) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// Throws NotSerializableException if User or one of its fields cannot be serialized.
			// The catch below then leaves any earlier value in place.
			oos.writeObject(user);
			oos.close();
			// Base64.DEFAULT adds line breaks, and decoding with the same flag accepts them.
			save(LOGIN_USER, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 未保存过或读取失败时返回null */
	public static User getLoginUser() {
		String data = getString(LOGIN_USER);
		// An empty string means no user was ever saved.
		if (data.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			// A stored object that is not a User throws ClassCastException, which is caught and
			// returns null.
			User user = (User) ois.readObject();
			ois.close();
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
