package com.aldeno.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;

import java.time.Duration;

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
		// It reports on its own clock: let the main looper's time run.
		Robo.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return BaseApplication.amapLocation != null;
		});
	}
}
