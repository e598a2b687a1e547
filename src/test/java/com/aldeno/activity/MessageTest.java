package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.entity.Message;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Messages: the list (MsgActivity), the detail that marks read, the tabbed MessageActivity, the push badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // a page of 20 rows fits on screen, so the list can be pulled at both ends
public class MessageTest {

	static ListView rows(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Row colour: grey for unread, white for read (row 0 is the list's refresh header). */
	static int colour(ListView lv, int row) {
		return ((ColorDrawable) lv.getChildAt(row).findViewById(R.id.rl_root).getBackground()).getColor();
	}

	/** A finger pull on the list, down (dir 1) or up (dir -1), in small moves as a finger makes them. */
	static void pull(PullToRefreshListView v, int dir) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
		for (int y = 10; y <= 300; y += 10) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000 + y * dir, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000 + 300 * dir, 0));
	}

	@Test
	public void listShowsTheNoticesAndPagesOnPulls() {
		String m = "13900150010";
		Robo.login(m);
		for (int i = 1; i <= 24; i++) BackendServer.addMessage(m, 0, "通知" + i, "内容" + i);
		BackendServer.addMessage(m, 1, "私信", "你好");
		ActivityController<MsgActivity> c = Robolectric.buildActivity(MsgActivity.class, new Intent()).setup();
		MsgActivity a = c.get();
		PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
		// page 1 holds the newest 20 notices, no private letter
		Robo.until(() -> Robo.shows(a, "通知24"));
		assertTrue(Robo.shows(a, "通知5") && !Robo.shows(a, "通知4") && !Robo.shows(a, "私信"));
		pull(list, -1); // load more: page 2 (the last notices and the welcome one) goes below page 1
		Robo.until(() -> Robo.shows(a, "通知4"));
		assertTrue(Robo.shows(a, "通知24"));
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(list, "mFooterLoadingView").getVisibility()); // its spinner stops
		pull(list, 1); // refresh: page 1 again, and pull-up brings page 2 again
		Robo.until(() -> !Robo.shows(a, "通知4"));
		pull(list, -1);
		Robo.until(() -> Robo.shows(a, "通知4"));
		c.pause().stop().restart().resume(); // back from another screen than the detail
		Robo.until(() -> Robo.shows(a, "通知24"));
		BackendServer.user(m).put("token", ""); // a failed refresh ends too
		pull(list, 1);
		Robo.until(() -> "获取消息失败: 请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(list.isRefreshing());
	}

	@Test
	public void openingANoticeShowsItAndItIsReadOnReturn() {
		String m = "13900150020";
		Robo.login(m);
		JSONObject sent = BackendServer.addMessage(m, 0, "体检提醒", "请按时到院体检");
		ActivityController<MsgActivity> c = Robolectric.buildActivity(MsgActivity.class, new Intent()).setup();
		MsgActivity a = c.get();
		ListView lv = rows(a);
		Robo.until(() -> Robo.shows(a, "体检提醒"));
		assertEquals(Color.GRAY, colour(lv, 1));
		lv.performItemClick(null, 1, 1);
		Intent i = Robo.next(a);
		c.pause().stop();
		MessageDetailActivity d = Robo.start(MessageDetailActivity.class, i);
		assertTrue(Robo.shows(d, "体检提醒") && Robo.shows(d, "请按时到院体检"));
		Robo.until(() -> sent.getIntValue("status") == 0);
		d.findViewById(R.id.rl_title_left).performClick();
		assertTrue(d.isFinishing());
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.WHITE, colour(lv, 1));
		assertEquals(Color.GRAY, colour(lv, 2)); // the welcome notice stays unread
	}

	@Test
	public void mineMessageIconOpensTabsOfNoticesAndLetters() {
		String m = "13900150030";
		Robo.login(m);
		BackendServer.addMessage(m, 0, "通知一", "内容");
		BackendServer.addMessage(m, 1, "私信一", "你好");
		MainActivity main = Robo.start(MainActivity.class, null);
		main.findViewById(R.id.rb_tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_msg).performClick();
		Intent open = Robo.next(main);
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, open).setup();
		MessageActivity a = c.get();
		Robo.until(() -> Robo.shows(a, "通知一"));
		assertFalse(Robo.shows(a, "私信一"));
		a.findViewById(R.id.tv_pletter).performClick();
		Robo.until(() -> Robo.shows(a, "私信一"));
		assertFalse(Robo.shows(a, "通知一"));
		BackendServer.addMessage(m, 1, "私信二", "新的");
		PullToRefreshListView letters = a.findViewById(R.id.pull_refresh_list);
		pull(letters, 1); // refresh: the new letter shows and the header goes away
		Robo.until(() -> Robo.shows(a, "私信二"));
		assertFalse(letters.isRefreshing());
		a.findViewById(R.id.tv_notify).performClick();
		Robo.until(() -> Robo.shows(a, "通知一"));
		ListView lv = rows(a);
		assertEquals(Color.GRAY, colour(lv, 1));
		lv.performItemClick(null, 1, 1);
		assertEquals("通知一", ((Message) Robo.next(a).getSerializableExtra("msg")).getTitle());
		c.pause().stop().restart().resume(); // back from the detail
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.WHITE, colour(lv, 1));
	}

	@Test
	public void noticesTabLoadsTheNextPageAndReloadsOnReturn() {
		String m = "13900150050";
		Robo.login(m);
		for (int i = 1; i <= 24; i++) BackendServer.addMessage(m, 0, "通知" + i, "内容" + i);
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
		MessageActivity a = c.get();
		PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
		Robo.until(() -> Robo.shows(a, "通知24"));
		pull(list, -1); // load more: page 2, the last notices and the welcome one
		Robo.until(() -> DiscoveryTest.rows(list) == 25); // added below the first 20
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(list, "mFooterLoadingView").getVisibility());
		c.pause().stop().restart().resume(); // away without opening a notice, then back
		Robo.until(() -> DiscoveryTest.rows(list) == 20);
		rows(a).performItemClick(null, 1, 1);
		assertEquals("通知24", ((Message) Robo.next(a).getSerializableExtra("msg")).getTitle());
	}

	@Test
	public void pushBroadcastSetsTheMineTabsMessageState() {
		Robo.login("13900150040");
		MainActivity main = Robo.start(MainActivity.class, null);
		Fragment mine = ReflectionHelpers.getField(main, "mFragment");
		mine.setMenuVisibility(false); // the state starts set: clear it to see the push set it
		// what the push service's receiver would send on a new message (the Baidu stand-in delivers none)
		main.sendBroadcast(new Intent("android.intent.action.MY_BROADCAST"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mine.isMenuVisible());
	}
}
