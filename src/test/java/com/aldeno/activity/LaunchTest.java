/*
 * Checks where the splash screen sends the user on each kind of launch: a first run, a logged-out
 * run and a logged-in run. Each test sets up the preferences or the login through Robo and
 * SharedPreferenceHelper, then reads the class of the activity the splash starts.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aldeno.Robo;
import com.aldeno.db.SharedPreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Builds and resumes a SplashActivity, then returns the class name of the first activity it
	 * starts.
	 */
	private String routeAfterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the main looper's clock on by four seconds, so that delayed work the splash posted
		// runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = Robo.next(splash);
		return next.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuide() {
		assertEquals(GuideActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void loggedOutGoesToIntercept() {
		// Called only for its effect: once this call has been made, the splash routes to
		// InterceptActivity instead of GuideActivity.
		SharedPreferenceHelper.getFirstInStatus();
		assertEquals(InterceptActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void loggedInGoesToMain() {
		SharedPreferenceHelper.getFirstInStatus();
		Robo.login("13800000001");
		assertEquals(MainActivity.class.getName(), routeAfterSplash());
	}
}
