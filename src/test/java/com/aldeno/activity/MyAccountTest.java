/*
 * Drives the account screens against the in-process backend: the balance on the account page, the
 * three screens its rows open, the recharge list, and the refund list with its detail page. Users
 * and orders are seeded through BackendServer, ProviderNotice and OrderListTest's posting helpers
 * before each screen is started. Each test uses its own mobile number, so accounts created by
 * earlier tests do not change what a later one expects.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.backend.ProviderNotice;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	/**
	 * Built with the default locale and time zone when the class loads, so it matches the dates
	 * the screens print for records created during the run.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Taps the view and returns the class name of the screen it started, read from the intent that
	 * Robo.next returns.
	 */
	static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return Robo.next(a).getComponent().getClassName();
	}

	@Test
	public void accountShowsTheBalanceRefreshesAfterARechargeAndOpensItsScreens() {
		String mob = "13900011101";
		Robo.login(mob);
		// The recharge below adds 100 to this 350.5, so the refreshed page must show 450.5.
		BackendServer.setBalance(mob, 350.5);
		Robo.login(mob);
		ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class).setup();
		MyAccountActivity a = c.get();
		assertTrue(Robo.shows(a, "350.5"));
		assertEquals(RechargeActivity.class.getName(), opens(a, R.id.tv_recharge_click));
		assertEquals(RechargeHistoryActivity.class.getName(), opens(a, R.id.rl_recharge));
		assertEquals(RefundHistoryActivity.class.getName(), opens(a, R.id.rl_refund));
		ProviderNotice.recharge(mob, 100, "wechat");
		// The static flag is raised only around the pause and resume so that the resume reloads
		// the balance. It is cleared at once because a static field outlives this test and would
		// otherwise reach later tests in the same JVM.
		MyAccountActivity.isRecharged = true;
		c.pause().resume();
		MyAccountActivity.isRecharged = false;
		Robo.until(() -> Robo.shows(a, "450.5"));
	}

	@Test
	public void rechargeHistoryListsTheCompletedRecharges() throws IOException {
		String mob = "13900011102";
		Robo.login(mob);
		ProviderNotice.recharge(mob, 100, "wechat");
		ProviderNotice.recharge(mob, 50, "bcUnionpay");
		// Posts with an empty query and expects code 0 before the history screen is opened.
		OrderListTest.post(mob, "/recharge/deposit", "");
		RechargeHistoryActivity a = Robo.start(RechargeHistoryActivity.class, null);
		Robo.until(() -> Robo.shows(a, "+100.0"));
		// Two recharges give exactly two rows; each payment channel gets its own label and each
		// row carries today's date.
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_repayment_history)).getCount());
		assertTrue(Robo.shows(a, "微信支付") && Robo.shows(a, "+50.0") && Robo.shows(a, "银联支付") && Robo.shows(a, TODAY));
		// With rows present, the empty-record layout stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.rl_uno_record).getVisibility());
	}

	@Test
	public void refundRowsOpenTheirDetail() throws IOException {
		String mob = "13900011103";
		Robo.login(mob);
		// Both orders are paid from the balance and then refunded; a product-4 order comes to 1200
		// and a product-5 order to 1680.
		String no = OrderListTest.paid(mob, 4, true);
		OrderListTest.paid(mob, 5, true);
		RefundHistoryActivity a = Robo.start(RefundHistoryActivity.class, null);
		Robo.until(() -> Robo.shows(a, "退款金额：￥1680"));
		ListView lv = a.findViewById(R.id.lv_refund);
		assertEquals(2, lv.getCount());
		assertTrue(Robo.shows(lv, "退款金额：￥1200") && Robo.shows(lv, "退款中") && Robo.shows(lv, TODAY));
		// Row 1 is the first-created product-4 order, as the order number and the 1200 total
		// checked on its detail page show.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		RefundDetailActivity d = Robo.start(RefundDetailActivity.class, Robo.next(a));
		assertEquals("退款申请", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
		assertTrue(Robo.shows(d, "退款中") && Robo.shows(d, "激光祛斑") && Robo.shows(d, "全款支付"));
		assertTrue(Robo.shows(d, "订单号：" + no) && Robo.shows(d, "订单总价：￥1200") && Robo.shows(d, "已支付：￥1200"));
		assertTrue(Robo.shows(d, "退款申请时间：" + TODAY));
		d.findViewById(R.id.tv_copy).performClick();
		assertEquals("订单号复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answeredRefundsShowTheirOutcome() throws IOException {
		String mob = "13900011104";
		Robo.login(mob);
		// Product 3 gets an approved refund; product 6 gets a refused one with a reason.
		String ok = OrderListTest.paid(mob, 3, true), no = OrderListTest.paid(mob, 6, true);
		BackendServer.answerRefund(ok, true, null);
		BackendServer.answerRefund(no, false, "已超过退款期限");
		RefundHistoryActivity a = Robo.start(RefundHistoryActivity.class, null);
		Robo.until(() -> Robo.shows(a, "退款成功"));
		ListView lv = a.findViewById(R.id.lv_refund);
		assertTrue(Robo.shows(lv, "退款失败"));
		// Row 0 holds the refused product-6 refund. Its detail page shows the reason and no
		// order-number line, while the approved one in row 1 shows the number and today's success
		// time.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		RefundDetailActivity d = Robo.start(RefundDetailActivity.class, Robo.next(a));
		assertTrue(Robo.shows(d, "已超过退款期限") && !Robo.shows(d, "订单号："));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		d = Robo.start(RefundDetailActivity.class, Robo.next(a));
		assertTrue(Robo.shows(d, "订单号：" + ok) && Robo.shows(d, "退款成功时间：" + TODAY));
	}

	@Test
	public void noRefundShowsNoRecord() {
		Robo.login("13900011105");
		RefundHistoryActivity r = Robo.start(RefundHistoryActivity.class, null);
		// A user with no refunds gets the empty-state text and a hidden list.
		Robo.until(() -> Robo.shows(r, "暂无退款记录"));
		assertEquals(View.GONE, r.findViewById(R.id.lv_refund).getVisibility());
	}
}
