package com.aldeno.activity;

import static org.junit.Assert.assertTrue;

import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenShowsItsTabsAndStartsLocation() {
		Robo.login("13800000002");
		MainActivity main = Robo.start(MainActivity.class, null);
		assertTrue(Robo.shows(main, "首页") && Robo.shows(main, "活动") && Robo.shows(main, "我的"));
		// The location client that onResume starts reports to the application (the device is Robolectric's shadow).
		Robo.until(() -> BaseApplication.amapLocation != null);
	}
}
