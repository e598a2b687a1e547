/*
 * Drives a logged-in MainActivity through its lifecycle with Robolectric's ActivityController. The
 * test checks the three tab labels and the private location client across pause and resume. It
 * also checks which tab fragment is shown and checked after the activity is recreated.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.aldeno.R;
import com.aldeno.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenShowsItsTabsAndLocatesWhileShown() {
		Robo.login("13800000002");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(Robo.shows(main, "首页") && Robo.shows(main, "活动") && Robo.shows(main, "我的"));
		// The private mLocationClient is read by reflection: it exists while the activity is
		// resumed, is null after pause and exists again after resume.
		assertNotNull(ReflectionHelpers.getField(main, "mLocationClient"));
		controller.pause();
		assertNull(ReflectionHelpers.getField(main, "mLocationClient"));
		controller.resume();
		assertNotNull(ReflectionHelpers.getField(main, "mLocationClient"));
		// The Mine tab is selected before the recreate, so the next checks show that the choice is
		// not carried over.
		main.findViewById(R.id.rb_tab_mine).performClick();
		controller.recreate(); // e.g. turned: one tab shows, the home tab, and it is the checked one
		Robo.until(() -> true);
		MainActivity again = controller.get();
		// Counts only the visible fragments in the recreated activity's manager: exactly one, even
		// though several tab fragments may have been added.
		assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_tab_home)).isChecked());
	}
}
