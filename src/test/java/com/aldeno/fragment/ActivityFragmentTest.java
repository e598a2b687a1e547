/*
 * Checks the 活动 tab of the main screen. activityTab logs in and opens the tab, and the online list
 * is expected to load two promotions, with the second marked as ended by a visible iv_end badge.
 * Each tapped row is checked through the Intent it starts. The online test follows a row into
 * OnlineDetailActivity and its product list, down to a ProductDetailActivity intent. The offline
 * test switches lists with the tv_activity_2 and tv_activity_1 labels and checks the event page
 * URL that the WebView loads.
 */
package com.aldeno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.activity.MainActivity;
import com.aldeno.activity.OfflineDetailActivity;
import com.aldeno.activity.OnlineDetailActivity;
import com.aldeno.activity.ProductDetailActivity;
import com.aldeno.entity.ActivityDataOnline;
import com.aldeno.entity.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

	/** The main screen with its 活动 tab tapped. */
	static MainActivity activityTab(String mobile) {
		Robo.login(mobile);
		MainActivity main = Robo.start(MainActivity.class, null);
		main.findViewById(R.id.rb_tab_activity).performClick();
		// Idling the main looper runs the work queued by the tab switch before the test reads any
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps a row; returns the Intent it started (null if none). */
	static Intent tap(ListView lv, int position) {
		// performItemClick takes the row view, its position and an id; here the position also
		// serves as the id.
		lv.performItemClick(lv.getChildAt(position), position, position);
		// The cast assumes the list was inflated with its activity as its context.
		return Robo.next((Activity) lv.getContext());
	}

	static int endBadge(ListView lv, int position) {
		// Gives View.VISIBLE or View.GONE for the row's ended badge, which is the value the tests
		// compare.
		return lv.getChildAt(position).findViewById(R.id.iv_end).getVisibility();
	}

	@Test
	public void onlinePromotionsListAndOpenTheirProducts() {
		MainActivity main = activityTab("13900170001");
		ListView lv = main.findViewById(R.id.lv_online);
		// The list fills only after the request answers, so the test polls until both promotions
		// show instead of asserting at once.
		Robo.until(() -> lv.getChildCount() == 2);
		assertEquals(View.GONE, endBadge(lv, 0));
		assertEquals(View.VISIBLE, endBadge(lv, 1));
		// the ended row's view, reused for the ongoing one, drops the badge
		View reused = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
		assertEquals(View.GONE, reused.findViewById(R.id.iv_end).getVisibility());
		// Row 1 is the ended promotion, and tapping it must start no screen.
		assertNull(tap(lv, 1));
		Intent i = tap(lv, 0);
		assertEquals(OnlineDetailActivity.class.getName(), i.getComponent().getClassName());
		// The tapped promotion travels as a Serializable extra; the first row's id is expected to
		// be 1.
		assertEquals(1, ((ActivityDataOnline) i.getSerializableExtra("ActivityDataOnline")).getId());
		OnlineDetailActivity d = Robo.start(OnlineDetailActivity.class, i);
		// The detail screen loads its products asynchronously, so the test waits for one product
		// name before checking the others.
		Robo.until(() -> Robo.shows(d, "进口玻尿酸填充"));
		assertTrue(Robo.shows(d, "韩式双眼皮") && Robo.shows(d, "活动详情"));
		// Row 1 of the detail list is expected to open the product whose detail URL carries pid=3.
		Intent p = tap((ListView) d.findViewById(R.id.lv_activity_list), 1);
		assertEquals(ProductDetailActivity.class.getName(), p.getComponent().getClassName());
		Product pro = (Product) p.getSerializableExtra("product");
		assertEquals("http://m.shop.example/product/app/detail?pid=3", pro.getURL());
	}

	@Test
	public void offlineEventsListAndOpenTheEventPage() {
		MainActivity main = activityTab("13900170002");
		ListView online = main.findViewById(R.id.lv_online), lv = main.findViewById(R.id.lv_offline);
		Robo.until(() -> online.getChildCount() == 2);
		// tv_activity_2 switches to the offline list, which loads on its own, so a second wait
		// follows.
		main.findViewById(R.id.tv_activity_2).performClick();
		Robo.until(() -> lv.getChildCount() == 2);
		// Only one list is shown at a time, so the online list must now be hidden.
		assertEquals(View.GONE, online.getVisibility());
		assertEquals(View.VISIBLE, endBadge(lv, 1));
		assertNull(tap(lv, 1));
		Intent i = tap(lv, 0);
		assertEquals(OfflineDetailActivity.class.getName(), i.getComponent().getClassName());
		OfflineDetailActivity d = Robo.start(OfflineDetailActivity.class, i);
		WebView wv = d.findViewById(R.id.wv_offline_detail);
		// The event page URL is expected to carry type=offline and the row's id, 1.
		assertEquals("http://m.shop.example/activity/view?type=offline&id=1", shadowOf(wv).getLastLoadedUrl());
		// back on the first tab its list shows again without a new request
		main.findViewById(R.id.tv_activity_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, online.getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}
}
