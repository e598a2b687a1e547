/*
 * Drives the order payment-mode screen under Robolectric against the in-process BackendServer and
 * checks each payment path by its toast, the next started screen, and the server's order status
 * and balance afterwards. login creates or reuses a server user, sets its balance and logs in.
 * payScreen hands the order over as the serialized "orderInfo" extra, and pay taps a method row
 * and then the pay button, in that order. The assertions read "status" straight from the
 * JSONObject that addOrder returned, so that object has to be the server's live order record.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPayModeTest {

	/**
	 * A user is created only when the server has none, so calling this again for the same number,
	 * as balanceShortKeepsWeChatWhichAnswersUnpaid does, just resets the balance and logs in
	 * again.
	 */
	static void login(String mobile, double balance) {
		BackendServer.start();
		if (BackendServer.user(mobile) == null) BackendServer.addUser(mobile, "abc123");
		BackendServer.setBalance(mobile, balance);
		Robo.login(mobile);
	}

	static OrderPayModeActivity payScreen(NewInsalmentOrder info) {
		Bundle b = new Bundle();
		b.putSerializable("orderInfo", info);
		return Robo.start(OrderPayModeActivity.class, new Intent().putExtras(b));
	}

	/**
	 * Polls until Robo.next reports a started intent. The one-element array lets the lambda keep
	 * the intent it found, because a lambda cannot assign a local variable.
	 */
	static Intent nextScreen(Activity a) {
		Intent[] next = new Intent[1];
		Robo.until(() -> (next[0] = Robo.next(a)) != null);
		return next[0];
	}

	/**
	 * method is the view id of a payment row. The row is clicked before tv_pay so that the pay
	 * button acts on that choice.
	 */
	static void pay(Activity a, int method) {
		a.findViewById(method).performClick();
		a.findViewById(R.id.tv_pay).performClick();
	}

	/**
	 * Message of the dialog asking the user to install or upgrade the UnionPay payment plugin.
	 */
	static final String PLUGIN = "完成支付需要安装或者升级银联支付控件，是否安装？";

	/**
	 * Only the latest AlertDialog is examined, so an older dialog with the same text does not
	 * count. String.valueOf turns a null message into "null" instead of throwing.
	 */
	static boolean dialogShows(String dialogMessage) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && dialogMessage.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	/**
	 * compareTo is used because BigDecimal.equals would call 100 and 100.0 different. For example,
	 * a stored 100.00 still matches balance 100.
	 */
	static void assertUnpaid(String mobile, JSONObject order, double balance) {
		assertEquals(0, order.getIntValue("status"));
		assertEquals(0, BackendServer.user(mobile).getBigDecimal("balance").compareTo(BigDecimal.valueOf(balance)));
	}

	@Test
	public void balancePaysOrderThenDetailShowsItPaid() {
		login("13900010001", 5000);
		JSONObject order = BackendServer.addOrder("13900010001", 4);
		OrderPayModeActivity a = payScreen(new NewInsalmentOrder(order));
		// Order 4 shows ￥1200.0 due next to the 5000 balance. Paying from balance must leave 5000
		// − 1200 = 3800, which is checked below.
		assertTrue(Robo.shows(a, "￥1200.0") && Robo.shows(a, "￥5000.0"));
		pay(a, R.id.rl_balance);
		Intent next = nextScreen(a);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, order.getIntValue("status"));
		assertEquals(0, BackendServer.user("13900010001").getBigDecimal("balance").compareTo(new BigDecimal(3800)));
		// Starting OrderDetailActivity with the same intent must show the paid state.
		assertTrue(Robo.shows(Robo.start(OrderDetailActivity.class, next), "支付成功"));
	}

	@Test
	public void balanceShortKeepsWeChatWhichAnswersUnpaid() {
		login("13900010002", 100);
		JSONObject order = BackendServer.addOrder("13900010002", 4);
		OrderPayModeActivity a = payScreen(new NewInsalmentOrder(order));
		pay(a, R.id.rl_balance);
		// With 100 against 1200 due, the screen refuses the balance locally and moves on to the
		// WeChat entry activity. That activity reports failure and leaves both the order and the
		// balance unchanged.
		assertEquals("账户余额不足,请选择其他方式支付", ShadowToast.getTextOfLatestToast());
		Intent wx = nextScreen(a);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		Robo.start(WXPayEntryActivity.class, wx);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertUnpaid("13900010002", order, 100);
		// enough when the screen opened, spent since: the server refuses
		login("13900010002", 5000);
		a = payScreen(new NewInsalmentOrder(order));
		// The balance is lowered only after payScreen has read 5000, so the screen's own check
		// passes and the refusal toast comes from the server's reply.
		BackendServer.setBalance("13900010002", 100);
		pay(a, R.id.rl_balance);
		Robo.until(() -> "获取失败: 余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertUnpaid("13900010002", order, 100);
	}

	@Test
	public void unionPayAnswersUnpaid() {
		login("13900010003", 0);
		JSONObject order = BackendServer.addOrder("13900010003", 5);
		// UnionPay only brings up the plugin prompt here. The order stays at status 0 and the
		// balance at 0.
		pay(payScreen(new NewInsalmentOrder(order)), R.id.rl_yinlian);
		Robo.until(() -> dialogShows(PLUGIN));
		assertUnpaid("13900010003", order, 0);
	}

	@Test
	public void balanceRepaysInstalmentBills() {
		login("13900010004", 1000);
		BackendServer.setAuth("13900010004", 4, 10000);
		JSONArray bills = BackendServer.addInstalment("13900010004", 4, 3).getJSONArray("bills");
		NewInsalmentOrder info = new NewInsalmentOrder();
		// Two bill numbers, each followed by a comma, form the order number. 800 is paid from a
		// balance of 1000, so 1000 − 800 = 200 is checked at the end.
		info.setOrderNo(bills.getJSONObject(0).getString("bill_no") + "," + bills.getJSONObject(1).getString("bill_no") + ",");
		info.setNeedPay(new BigDecimal(800));
		info.setUid(BackendServer.user("13900010004").getLongValue("id"));
		OrderPayModeActivity a = payScreen(info);
		pay(a, R.id.rl_balance);
		// Repaying bills finishes the screen instead of starting another one, so the test waits on
		// isFinishing.
		Robo.until(a::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, bills.getJSONObject(1).getIntValue("bill_status"));
		assertEquals(1, bills.getJSONObject(2).getIntValue("bill_status"));
		assertEquals(0, BackendServer.user("13900010004").getBigDecimal("balance").compareTo(new BigDecimal(200)));
	}
}
