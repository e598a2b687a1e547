/*
 * Tests the 美心安 policy screens: the list, the detail and the claim phone form. Helpers create paid
 * orders through the backend's HTTP endpoints with the user's token, read policies back from
 * /policy/detail, and submit a claim while waiting on DataRequestTask's pool for the reply. Each
 * test then compares what the screens show with the policy status and claim mobile the backend
 * stores.
 */
package com.aldeno.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.net.DataRequestTask;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MxaListTest {

	/** Posts to the backend as the app does (token in header m); returns its reply. */
	static JSONObject post(String mobile, String path, String query) {
		try {
			// Path and query both go into the URL of a POST, and header m carries the token the
			// backend holds for the mobile; the body is parsed as JSON.
			HttpURLConnection c = (HttpURLConnection) new URL("http://m.shop.example" + path + "?" + query).openConnection();
			c.setRequestMethod("POST");
			c.setRequestProperty("m", BackendServer.user(mobile).getString("token"));
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
		} catch (IOException e) {
			// I/O failures are rethrown unchecked, so that callers inside lambdas and tests need
			// no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** An order of product pid bought with 美心安 and paid from the balance; returns its number (its policy's too). */
	static String policy(String mobile, long pid) {
		// Sets the order's policy_status to 1, sets the balance to exactly need_pay and pays from
		// the balance; the reply's code must be 0.
		JSONObject o = BackendServer.addOrder(mobile, pid).fluentPut("policy_status", 1);
		BackendServer.setBalance(mobile, o.getDoubleValue("need_pay"));
		assertEquals(0, post(mobile, "/pay/mobile_pay/innerpay.do", "order_no=" + o.get("order_no") + "&amount=" + o.get("need_pay")).getIntValue("code"));
		return o.getString("order_no");
	}

	/** The policy as the backend holds it. */
	static JSONObject held(String mobile, String no) {
		// Takes the data object of the /policy/detail reply; fastjson gives null when the reply
		// has none.
		return post(mobile, "/policy/detail", "order_no=" + no).getJSONObject("data");
	}

	/** Types the phone on the claim screen of policy no and submits it; waits until the request has been answered. */
	static MxaPostPhoneActivity claim(String no, String phone) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) DataRequestTask.THREAD_POOL_EXECUTOR;
		// The completed count is taken before the screen starts, so the wait ends only when a task
		// has finished since then, none is running and none is queued.
		long done = pool.getCompletedTaskCount();
		MxaPostPhoneActivity a = Robo.start(MxaPostPhoneActivity.class, new Intent().putExtra("order_no", no));
		((EditText) a.findViewById(R.id.et_mxa_photo)).setText(phone);
		a.findViewById(R.id.bt_post_phone).performClick();
		Robo.until(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		Robo.until(() -> true); // the reply is handed over
		return a;
	}

	@Test
	public void listShowsPoliciesAndOpensDetailAndClaim() {
		String mob = "13900170011";
		Robo.login(mob);
		String a = policy(mob, 1), b = policy(mob, 4);
		// Policy b gets a claim through /policy/lawsuit/apply, so the list shows it as 理赔处理中 in
		// row 0, with a as 保障中 in row 1.
		assertEquals(0, post(mob, "/policy/lawsuit/apply", "order_no=" + b + "&mobile=" + mob).getIntValue("code"));
		MxaListActivity l = Robo.start(MxaListActivity.class, null);
		ListView lv = l.findViewById(R.id.lv_mxa);
		// Waits until both policy rows have been laid out.
		Robo.until(() -> lv.getChildCount() == 2);
		View complaint = lv.getChildAt(0), normal = lv.getChildAt(1);
		assertTrue(Robo.shows(complaint, "理赔处理中") && Robo.shows(complaint, "项目订单：" + b) && Robo.shows(complaint, "激光祛斑"));
		assertTrue(Robo.shows(normal, "保障中") && Robo.shows(normal, "项目订单：" + a) && Robo.shows(normal, "韩式双眼皮"));
		lv.performItemClick(normal, 1, 1);
		Intent i = Robo.next(l);
		assertEquals(MxaDetialActivity.class.getName(), i.getComponent().getClassName());
		MxaDetialActivity d = Robo.start(MxaDetialActivity.class, i);
		Robo.until(() -> Robo.shows(d, "韩式双眼皮"));
		assertTrue(Robo.shows(d, a) && Robo.shows(d, "北京安和医疗美容诊所") && Robo.shows(d, "美心安：手术期间"));
		// Next on the detail starts the claim form for the same order number and finishes the
		// detail.
		d.findViewById(R.id.bt_next).performClick();
		Intent next = Robo.next(d);
		assertEquals(MxaPostPhoneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a, next.getStringExtra("order_no"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void claimIsRecordedOnTheServer() {
		String mob = "13900170012";
		Robo.login(mob);
		String no = policy(mob, 2);
		// A freshly paid policy starts in status NORMAL.
		assertEquals("NORMAL", held(mob, no).getString("policy_status"));
		MxaPostPhoneActivity a = claim(no, "13900170099");
		assertEquals("电话号码提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		JSONObject x = held(mob, no);
		// A claim moves the policy to COMPLAINT and records the phone typed into the form.
		assertEquals("COMPLAINT", x.getString("policy_status"));
		assertEquals("13900170099", x.getString("claim_mobile"));
	}

	@Test
	public void malformedPhoneAndSecondClaimAreRefused() {
		String mob = "13900170013";
		Robo.login(mob);
		String no = policy(mob, 5);
		assertFalse(claim(no, "1390017").isFinishing()); // the screen stays, with no success shown
		assertFalse("电话号码提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The seven-digit phone is not recorded: the policy is still NORMAL.
		assertEquals("NORMAL", held(mob, no).getString("policy_status"));
		claim(no, "13900170098");
		claim(no, "13900170097");
		// After two claims in a row the stored claim mobile is still the first one, so the second
		// claim changed nothing.
		assertEquals("13900170098", held(mob, no).getString("claim_mobile"));
		BaseApplication.loginUser = null; // nobody logged in: the login screen opens instead
		MxaPostPhoneActivity a = Robo.start(MxaPostPhoneActivity.class, new Intent().putExtra("order_no", no));
		a.findViewById(R.id.bt_post_phone).performClick();
		assertEquals(LoginActivity.class.getName(), Robo.next(a).getComponent().getClassName());
		assertFalse(a.isFinishing());
	}

	@Test
	public void policyWithoutCoverStartShowsNoPeriod() {
		String mob = "13900170015";
		Robo.login(mob);
		policy(mob, 1);
		String b = policy(mob, 4);
		// Removes begin_time from policy b's record in place, reaching the backend's static
		// policies map by reflection.
		ReflectionHelpers.<Map<String, JSONObject>>getStaticField(BackendServer.class, "policies").get(b).remove("begin_time");
		MxaListActivity l = Robo.start(MxaListActivity.class, null);
		ListView lv = l.findViewById(R.id.lv_mxa);
		Robo.until(() -> lv.getChildCount() == 2);
		View row = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv); // drawn in the second row's view
		// The assertion expects row 0 to show no period, with the date text cleared even in a view
		// reused from row 1.
		assertEquals("", ((TextView) row.findViewById(R.id.tv_ensure_date)).getText().toString());
		MxaDetialActivity d = Robo.start(MxaDetialActivity.class, new Intent().putExtra("order_no", b));
		// The detail of b still loads without a begin time; the wait ends once its product name
		// shows.
		Robo.until(() -> Robo.shows(d, "激光祛斑"));
	}

	@Test
	public void noPolicyShowsTheEmptyNote() {
		Robo.login("13900170014");
		MxaListActivity l = Robo.start(MxaListActivity.class, null);
		// With no policies the empty note shows and the list is hidden as GONE.
		Robo.until(() -> Robo.shows(l, "暂无保障记录"));
		assertEquals(View.GONE, l.findViewById(R.id.lv_mxa).getVisibility());
	}
}
