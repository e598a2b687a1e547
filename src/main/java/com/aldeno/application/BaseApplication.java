/*
 * Sets up process-wide state when the app starts and keeps it in static fields that any screen can
 * read: the logged-in user, three decoded photo bitmaps, a map of open activities by name, and a
 * network flag. onCreate works in a fixed order. It creates the app directories, starts an agent
 * library and the crash handler, then loads the saved user and decodes only those photos whose
 * files exist. After that it stores the device ID, configures the shared image loader and reads
 * connectivity once. The save*Bitmap methods recycle the old bitmap before taking the new one.
 * onTerminate finishes every registered activity, recycles the bitmaps and ends the process.
 */
package com.aldeno.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import cn.fraudmetrix.android.FMAgent;

import com.amap.api.location.AMapLocation;
import com.aldeno.constant.Constants;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.SimpleItem;
import com.aldeno.entity.User;
import com.aldeno.utils.AppSettings;
import com.aldeno.utils.CustomCrashHandler;
import com.aldeno.utils.ImageUtil;
import com.aldeno.utils.LogUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BaseApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance must not be relied on before the application object
	 * is created.
	 */
	private static BaseApplication INSTANCE;
	/**
	 * Written only once, in onCreate; nothing here refreshes it when connectivity later changes.
	 */
	public static boolean isNetworkAvailable;
	public static User loginUser;
	public static Bitmap headPhotoBitmap, idFacePhotoBitmap, idBackPhotoBitmap;
	// 按名称存储已打开的Activity
	public static HashMap<String, Activity> activityList = new HashMap<String, Activity>();
	public static int lookafterstatus = 0;
	public static Handler mHandler;
	public static AMapLocation amapLocation;
	public static String imei;
	public static ArrayList<SimpleItem> cityHash;
	public static String TAG = "BaseApplication";

	public static BaseApplication getInstance() {
		return INSTANCE;
	}

	public void onCreate() {
		// Set before any other start-up step, so code called during initialisation can already
		// reach this instance through getInstance.
		INSTANCE = this;
		super.onCreate();
		// Directories are created before anything below reads or writes files under the app paths.
		initApplication();
		FMAgent.init(this, false);
		CustomCrashHandler mCustomCrashHandler = CustomCrashHandler.getInstance();
		mCustomCrashHandler.setCustomCrashHanler(getApplicationContext());
		loginUser = SharedPreferenceHelper.getLoginUser();
		if (loginUser != null) {
			// new File throws NullPointerException on a null path, so once a user is saved, all
			// three of its photo paths must be non-null.
			File file1 = new File(loginUser.getLocalHeadPhoto());
			File file2 = new File(loginUser.getFaceIdPhoto());
			File file3 = new File(loginUser.getBackIdPhoto());
			// 本地是否已经存储头像，如果有则读取，没有则不取
			if (file1.exists()) {
				headPhotoBitmap = ImageUtil.getimage(loginUser.getLocalHeadPhoto());
			}
			if (file2.exists()) {
				idFacePhotoBitmap = ImageUtil.getimage(loginUser.getFaceIdPhoto());
			}
			if (file3.exists()) {
				idBackPhotoBitmap = ImageUtil.getimage(loginUser.getBackIdPhoto());
			}
		} else {
			Log.i(TAG, "未登录");
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String mDeviceID = tm.getDeviceId();
		LogUtil.e("*******************DeviceID:" + mDeviceID + "************************");
		// The ID is saved under the "deviceid" key just as returned, without any check.
		SharedPreferenceHelper.save(Constants.DEVICE_ID, mDeviceID);
		// UniversalImageLoader
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();
		int screenH = wm.getDefaultDisplay().getHeight();
		File cacheDir = new File(AppSettings.APP_IMAGE_TMP_PATH);
		// Decoded images kept in memory are capped at full screen width by one third of the
		// height, so a 1080x1920 screen gives 1080x640. The LRU memory cache is 2*20*1024*1024 =
		// 41,943,040 bytes. The disk cache is given 50*1024*1024 = 52,428,800 bytes and a count of
		// 50 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(screenW, screenH / 3)
				// 线程池内加载的数量
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 20 * 1024 * 1024)).memoryCacheSize(50 * 1024 * 1024)
				.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(50 * 1024 * 1024) // 50 Mb
				// 设置磁盘缓存文件名称
				.diskCacheFileCount(50).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		// The singleton loader must be initialised here before any screen asks it to load or
		// display an image.
		ImageLoader.getInstance().init(config);

		// 获取当前网络连接状态
		isNetworkAvailable = getNetWorkStatus();

	}

	/**
	 * 判断网络是否可用
	 */
	private boolean getNetWorkStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only mobile and Wi-Fi are checked, so a device that is online through any other network
		// type is reported as offline.
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) { // 未连接网络
			// Example: mobile info is null and Wi-Fi is present but not connected, so both sides
			// of the && are true and the result is false.
			return false;
		}
		return true;
	}

	// 创建应用相关目录
	private void initApplication() {
		File appPath = new File(AppSettings.APP_PATH);
		if (!appPath.exists()) {
			appPath.mkdirs();
		}
		File cachePath = new File(AppSettings.APP_CACHE_PATH);
		if (!cachePath.exists()) {
			cachePath.mkdirs();
		}
		File imagePath = new File(AppSettings.APP_IMAGE_PATH);
		if (!imagePath.exists()) {
			imagePath.mkdirs();
		}
		File adsPath = new File(AppSettings.APP_ADS_PATH);
		if (!adsPath.exists()) {
			adsPath.mkdirs();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Each registered activity is finished; the map itself is not cleared here.
		Iterator<String> it = activityList.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Activity ac = activityList.get(key);
			ac.finish();
		}
		if (headPhotoBitmap != null) {
			headPhotoBitmap.recycle();
			headPhotoBitmap = null;
		}
		if (idFacePhotoBitmap != null) {
			idFacePhotoBitmap.recycle();
			idFacePhotoBitmap = null;
		}
		if (idBackPhotoBitmap != null) {
			idBackPhotoBitmap.recycle();
			idBackPhotoBitmap = null;
		}
		// Ends the process after the bitmaps are recycled, so nothing runs after this line.
		System.exit(0);
	}

	/**
	 * Never returns null: if the lookup fails, an empty PackageInfo comes back, so getVersionCode
	 * then yields 0 and getVersionName yields null.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = this.getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	public int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

	/**
	 * Changes only the in-memory user; unlike cleanLoginUserInfo, it does not write to
	 * SharedPreferenceHelper.
	 */
	public void setLoginUser(User u) {
		loginUser = u;
	}

	public User getLoginUser() {
		return loginUser;
	}

	/**
	 * The previous bitmap is recycled, so no other code may still draw it; the caller hands
	 * ownership of the new bitmap to this class.
	 */
	public void saveUserPhotoBitmap(Bitmap headphoto) {
		if (headPhotoBitmap != null) {
			headPhotoBitmap.recycle();
			headPhotoBitmap = null;
		}
		headPhotoBitmap = headphoto;
	}

	public void saveIdFacePhotoBitmap(Bitmap headphoto) {
		if (idFacePhotoBitmap != null) {
			idFacePhotoBitmap.recycle();
			idFacePhotoBitmap = null;
		}
		idFacePhotoBitmap = headphoto;
	}

	public void saveIdBackPhotoBitmap(Bitmap headphoto) {
		if (idBackPhotoBitmap != null) {
			idBackPhotoBitmap.recycle();
			idBackPhotoBitmap = null;
		}
		idBackPhotoBitmap = headphoto;
	}

	public Bitmap getUserPhotoBitmap() {
		return headPhotoBitmap;
	}

	public Bitmap getIdFacePhotoBitmap() {
		return idFacePhotoBitmap;
	}

	public Bitmap getIdbackPhotoBitmap() {
		return idBackPhotoBitmap;
	}

	/**
	 * Keyed by the given name, so registering a second activity under the same name replaces the
	 * first, and only the last one is finished in onTerminate.
	 */
	public static void setActivity(String className, Activity ac) {
		activityList.put(className, ac);
	}

	public static Activity getActivity(String className) {
		return activityList.get(className);
	}

	public static void removeActivity(String className) {
		activityList.remove(className);
	}

	// 清除存到本地存储和已登录的用户和用于判断是否登入的token
	public void cleanLoginUserInfo() {
		// The in-memory and the saved user, the token and the auto-login flag are reset. The photo
		// bitmaps are left as they are.
		BaseApplication.loginUser = null;
		SharedPreferenceHelper.saveLoginUser(null);
		SharedPreferenceHelper.save(Constants.TOKEN, "");
		SharedPreferenceHelper.setAutoLoginStatus(false);
	}

}
