/*
 * Checks the order list's four status tabs, the rows' pay-type labels, the unpaid and paid detail
 * pages, a reload on resume, and the handling of a token the server refuses. Orders are seeded in
 * BackendServer and paid through the same HTTP calls the app makes. The static helpers post and
 * paid are also used by MyAccountTest to make paid and refunded orders.
 */
package com.aldeno.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.NewInsalmentOrder;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	/** Posts to the backend as the app does (token in header m) and checks it answered code 0. */
	static void post(String mobile, String path, String query) throws IOException {
		// The query is appended as given, so an empty query still leaves a trailing "?".
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.shop.example" + path + "?" + query).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("m", BackendServer.user(mobile).getString("token"));
		JSONObject r = JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
		// The server's msg becomes the failure message whenever the code is not 0.
		assertEquals(r.getString("msg"), 0, r.getIntValue("code"));
	}

	/** An order of product pid paid from the balance (innerpay), with a refund then requested if refund; returns its number. */
	static String paid(String mobile, long pid, boolean refund) throws IOException {
		JSONObject o = BackendServer.addOrder(mobile, pid);
		String no = o.getString("order_no");
		// The balance is set to exactly the order's need_pay, so the inner payment goes through
		// and uses it all up.
		BackendServer.setBalance(mobile, o.getDoubleValue("need_pay"));
		post(mobile, "/pay/mobile_pay/innerpay.do", "order_no=" + no + "&amount=" + o.get("need_pay"));
		if (refund) post(mobile, "/order/refund", "order_no=" + no);
		return no;
	}

	/** Taps a tab and returns the list its page shows. */
	static ListView tab(NewOrderListActivity a, int tabId, int page) {
		a.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each page's list sits in a field named lv_order1 to lv_order4, read by reflection.
		return ReflectionHelpers.getField(a, "lv_order" + page);
	}

	static void showsOnly(ListView lv, String... orderNos) {
		assertEquals(View.VISIBLE, lv.getVisibility());
		// Checks the count and that each number appears, not the order of the rows.
		assertEquals(orderNos.length, lv.getCount());
		for (String no : orderNos) assertTrue(no, Robo.shows(lv, "订单号" + no));
	}

	static Intent openRow(ListView lv, int position) {
		lv.performItemClick(lv.getChildAt(position), position, position);
		// The list's context is the activity that started the detail screen.
		Intent i = Robo.next((android.app.Activity) lv.getContext());
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void tabsShowTheOrdersOfTheirStatus() throws IOException {
		String mob = "13900011001";
		Robo.login(mob);
		String w1 = BackendServer.addOrder(mob, 1).getString("order_no"), w2 = BackendServer.addOrder(mob, 2).getString("order_no");
		// Two unpaid, two paid, two refunded and two cancelled (status 3) orders, so each tab must
		// show exactly its own pair.
		String p1 = paid(mob, 3, false), p2 = paid(mob, 4, false), r1 = paid(mob, 5, true), r2 = paid(mob, 6, true);
		String c1 = BackendServer.addOrder(mob, 1).fluentPut("status", 3).getString("order_no");
		String c2 = BackendServer.addOrder(mob, 4).fluentPut("status", 3).getString("order_no");
		NewOrderListActivity a = Robo.start(NewOrderListActivity.class, null);
		Robo.until(() -> Robo.shows(a, "订单号" + w1));
		showsOnly(tab(a, R.id.tv_list_order_nopay, 1), w2, w1);
		showsOnly(tab(a, R.id.tv_list_order_paied, 2), p2, p1);
		showsOnly(tab(a, R.id.tv_list_order_paycancel, 3), c2, c1);
		showsOnly(tab(a, R.id.tv_list_order_drawback, 4), r2, r1);
		// The refund tab, tapped last, stays marked as selected.
		assertTrue(a.findViewById(R.id.tv_list_order_drawback).isSelected());
	}

	@Test
	public void paidAndRefundRowsLabelTheirPayTypeInReusedViews() {
		String mob = "13900011005";
		Robo.login(mob);
		// Status 1 puts orders on the paid tab and status 6 on the refund tab. pay_type 1 is
		// labelled as instalment, and an order without it as full payment.
		String full = BackendServer.addOrder(mob, 1).fluentPut("status", 1).getString("order_no");
		BackendServer.addOrder(mob, 2).fluentPut("status", 1).put("pay_type", 1);
		BackendServer.addOrder(mob, 3).fluentPut("status", 6).put("pay_type", 1);
		BackendServer.addOrder(mob, 4).put("status", 6);
		NewOrderListActivity a = Robo.start(NewOrderListActivity.class, null);
		Robo.until(() -> Robo.shows(a, "订单号" + full));
		for (int[] t : new int[][] { { R.id.tv_list_order_paied, 2 }, { R.id.tv_list_order_drawback, 4 } }) {
			ListView lv = tab(a, t[0], t[1]);
			// rows: the newer order first; the view made for row 1 is reused for row 0
			View row = lv.getAdapter().getView(1, null, lv);
			String first = ((TextView) row.findViewById(R.id.tv_item_order_repayment)).getText().toString();
			// Rebinding row 0 into the view made for row 1 must overwrite the label, because the
			// two rows carry different pay types on both tabs.
			lv.getAdapter().getView(0, row, lv);
			String second = ((TextView) row.findViewById(R.id.tv_item_order_repayment)).getText().toString();
			assertEquals(t[1] == 2 ? "全款支付,分期支付" : "分期支付,全款支付", first + "," + second);
		}
	}

	@Test
	public void unpaidRowOpensItsDetailAndThePayScreen() {
		String mob = "13900011002";
		Robo.login(mob);
		String no = BackendServer.addOrder(mob, 1).fluentPut("price", new BigDecimal("4799.5")).getString("order_no");
		BackendServer.addOrder(mob, 2);
		NewOrderListActivity a = Robo.start(NewOrderListActivity.class, null);
		Robo.until(() -> Robo.shows(a, "订单号" + no));
		// Row 1 is the first-created order, the one given the 4799.5 price.
		Intent i = openRow(tab(a, R.id.tv_list_order_nopay, 1), 1);
		OrderDetailActivity d = Robo.start(OrderDetailActivity.class, i);
		assertTrue(Robo.shows(d, "状态：待支付") && Robo.shows(d, "订单总价：￥4799.5") && Robo.shows(d, "订单号：" + no));
		d.findViewById(R.id.tv_go_pay).performClick();
		Intent pay = Robo.next(d);
		assertEquals(OrderPayModeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(no, ((NewInsalmentOrder) pay.getSerializableExtra("orderInfo")).getOrderNo());
		// The detail page finishes itself when it opens the pay screen.
		assertTrue(d.isFinishing());
	}

	@Test
	public void paidDetailShowsCodeCopiesNumberCallsAndOpensThePolicy() throws IOException {
		String mob = "13900011003";
		Robo.login(mob);
		// policy_status 1 gives the detail page the policy icon that is tapped below.
		String no = BackendServer.addOrder(mob, 4).fluentPut("policy_status", 1).getString("order_no");
		BackendServer.setBalance(mob, 1200);
		post(mob, "/pay/mobile_pay/innerpay.do", "order_no=" + no + "&amount=1200");
		paid(mob, 5, false);
		NewOrderListActivity a = Robo.start(NewOrderListActivity.class, null);
		Robo.until(() -> Robo.shows(a, "订单号" + no));
		OrderDetailActivity d = Robo.start(OrderDetailActivity.class, openRow(tab(a, R.id.tv_list_order_paied, 2), 1));
		assertTrue(Robo.shows(d, "状态：支付成功") && Robo.shows(d, "订单号：" + no));
		// A paid order shows an 8-character code and no pay button.
		assertEquals(8, ((TextView) d.findViewById(R.id.tv_yanzhengma)).getText().length());
		assertEquals(View.GONE, d.findViewById(R.id.tv_go_pay).getVisibility());
		d.findViewById(R.id.bt_copy_order_id).performClick();
		ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text ends with the order number, and may carry a prefix.
		assertTrue(cm.getText().toString().endsWith(no));
		assertEquals("订单号复制成功", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.tv_telphone).performClick();
		Intent call = Robo.next(d);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-5550-0100", call.getDataString());
		d.findViewById(R.id.iv_mxa_is).performClick();
		Intent policy = Robo.next(d);
		assertEquals(MxaDetialActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals(no, policy.getStringExtra("order_no"));
	}

	@Test
	public void aTabThatWasEmptyShowsOrdersAfterAReload() throws IOException {
		String mob = "13900011004";
		Robo.login(mob);
		JSONObject o = BackendServer.addOrder(mob, 4);
		// A controller is kept so the activity can be paused and resumed, and the resume makes it
		// reload.
		ActivityController<NewOrderListActivity> c = Robolectric.buildActivity(NewOrderListActivity.class).setup();
		NewOrderListActivity a = c.get();
		Robo.until(() -> Robo.shows(a, "订单号" + o.getString("order_no")));
		ListView lv = ReflectionHelpers.getField(a, "lv_order2");
		// Before payment the paid tab's list is hidden because it is empty.
		assertEquals(View.GONE, lv.getVisibility());
		BackendServer.setBalance(mob, 1200);
		post(mob, "/pay/mobile_pay/innerpay.do", "order_no=" + o.getString("order_no") + "&amount=1200");
		c.pause().resume();
		// After paying, the resume reloads the data and the paid list holds the order while the
		// unpaid tab no longer shows it.
		Robo.until(() -> lv.getCount() == 1);
		showsOnly(tab(a, R.id.tv_list_order_paied, 2), o.getString("order_no"));
		assertFalse(Robo.shows(tab(a, R.id.tv_list_order_nopay, 1), "订单号"));
	}

	@Test
	public void aStaleLoginShowsTheServersRefusal() {
		Robo.login("13900011005");
		// Replaces the saved token with one the server rejects, so the order load fails with the
		// server's message.
		SharedPreferenceHelper.save("m", "stale");
		Robo.start(NewOrderListActivity.class, null);
		Robo.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("获取订单失败: 请先登录", ShadowToast.getTextOfLatestToast());
		// The refusal also turns off auto-login.
		assertFalse(SharedPreferenceHelper.getAutoLoginStatus());
	}
}
