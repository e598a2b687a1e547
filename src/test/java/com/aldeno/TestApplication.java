package com.aldeno;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.aldeno.application.BaseApplication;

/**
 * The app's Application for the tests. At targetSdk 22 Android grants the manifest's permissions at install, as the
 * host does here. Robolectric calls onTerminate after each test, and BaseApplication's System.exit would end the test JVM.
 */
public class TestApplication extends BaseApplication {
	@Override
	public void onCreate() {
		try {
			shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void onTerminate() {
	}
}
