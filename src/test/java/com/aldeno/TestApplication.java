package com.aldeno;

import com.aldeno.application.BaseApplication;

/** The app's Application for the tests: Robolectric calls onTerminate after each test, and BaseApplication's System.exit would end the test JVM. */
public class TestApplication extends BaseApplication {
	@Override
	public void onTerminate() {
	}
}
