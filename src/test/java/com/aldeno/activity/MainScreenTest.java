package com.aldeno.activity;

import static org.junit.Assert.assertTrue;

import com.aldeno.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenShowsItsTabs() {
		Robo.login("13800000002");
		MainActivity main = Robo.start(MainActivity.class, null);
		Robo.until(() -> Robo.shows(main, "首页"));
	}
}
