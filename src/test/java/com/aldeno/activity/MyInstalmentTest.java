/*
 * Covers the instalment area: the quota on the main screen, the three bill tabs, paying chosen
 * periods from the balance through the pay-mode screen, the repayment history and the recent
 * unpaid bills. Each test seeds a plan with plan(), then reaches the bill screen through main(),
 * bills() and detail(), waiting on views that appear only after loading ends. The order JSON
 * returned by plan() is read after paying, and edited before paying, to check and shape what the
 * backend holds.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My instalments: quota, bill tabs, paying picked periods from the balance, repayment history and recent unpaid bills (on a phone-sized screen, so the bill detail's list has room for rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MyInstalmentTest {

	/** A logged-in user at auth 4 (quota 5000) with an instalment order of product 4: 1200 in 3 bills of 400. */
	private static JSONObject plan(String mobile, double balance) {
		// Starts the backend before seeding. The three bills of 400 are what the totals below add
		// up from.
		BackendServer.start();
		BackendServer.addUser(mobile, "abc123");
		BackendServer.setAuth(mobile, 4, 5000);
		BackendServer.setBalance(mobile, balance);
		JSONObject order = BackendServer.addInstalment(mobile, 4, 3);
		Robo.login(mobile);
		return order;
	}

	private static MyInstalmentMainActivity main() {
		MyInstalmentMainActivity main = Robo.start(MyInstalmentMainActivity.class, null);
		// A click listener on the recent-unpaid row is the sign that the main screen has finished
		// loading.
		Robo.until(() -> main.findViewById(R.id.rl_unplay_recently).hasOnClickListeners());
		return main;
	}

	/**
	 * Taps a row of the main screen, asserts which screen it started and starts that screen from
	 * the same intent.
	 */
	private static <T extends android.app.Activity> T open(MyInstalmentMainActivity main, int row, Class<T> type) {
		main.findViewById(row).performClick();
		Intent next = Robo.next(main);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robo.start(type, next);
	}

	/**
	 * Returns the view of the i-th page fragment, which is null until that fragment has built its
	 * view.
	 */
	private static View tab(PeriodBillActivity a, int i) {
		ViewPager pager = a.findViewById(R.id.lvp_period_bill);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static boolean loaded(PeriodBillActivity a, int i) {
		// A page counts as loaded once its view exists and its progress bar is gone.
		return tab(a, i) != null && tab(a, i).findViewById(R.id.pb_loading).getVisibility() == View.GONE;
	}

	private static ListView list(PeriodBillActivity a, int i) {
		return tab(a, i).findViewById(R.id.lv_period_bill_all);
	}

	private static String text(ListView lv, int row, int id) {
		// Asks the adapter for a fresh row, with no view to reuse, so the text does not depend on
		// which rows are laid out on screen.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static PeriodBillActivity bills() {
		PeriodBillActivity a = open(main(), R.id.rl_unplay_recently, PeriodBillActivity.class);
		// Only tabs 0 and 1 load on opening; tab 2 is waited for after its tab is tapped.
		Robo.until(() -> loaded(a, 0) && loaded(a, 1));
		return a;
	}

	private static MyInstalmentListDetialActivity detail(PeriodBillActivity a) {
		ListView lv = list(a, 0);
		// Clicks the row view itself, which is where the row's tap handler sits.
		lv.getAdapter().getView(0, null, lv).performClick();
		MyInstalmentListDetialActivity d = Robo.start(MyInstalmentListDetialActivity.class, Robo.next(a));
		// Waits until the bill list has laid out rows; the phone-sized screen set in the class
		// config gives it room for them.
		Robo.until(() -> ((ListView) d.findViewById(R.id.lv_bill)).getChildCount() > 0);
		return d;
	}

	private static String chosen(MyInstalmentListDetialActivity d) {
		return ((TextView) d.findViewById(R.id.tv_choiced)).getText().toString();
	}

	/**
	 * Picks the balance as the pay mode and pays, then waits for the success toast.
	 */
	private static void payFromBalance(MyInstalmentListDetialActivity d) {
		d.findViewById(R.id.tv_pay).performClick();
		OrderPayModeActivity pay = Robo.start(OrderPayModeActivity.class, Robo.next(d));
		pay.findViewById(R.id.rl_balance).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		Robo.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void quotaAtStatus4OtherwiseInterviewHint() {
		plan("13900130001", 0);
		MyInstalmentMainActivity main = main();
		// 3800 is the 5000 quota less the 1200 plan.
		assertTrue(Robo.shows(main, "3800"));
		assertEquals("5000", ((TextView) main.findViewById(R.id.tv_total_amount)).getText().toString());

		BackendServer.addUser("13900130002", "abc123");
		// At auth status 3 the page shows the interview hint instead of any quota figures.
		BackendServer.setAuth("13900130002", 3, 0);
		Robo.login("13900130002");
		MyInstalmentMainActivity other = main();
		assertTrue(Robo.shows(other, "您尚未通过面签审核"));
		assertFalse(Robo.shows(other, "总额度"));
	}

	@Test
	public void billTabsEachShowTheirOwnBills() {
		plan("13900130011", 0);
		PeriodBillActivity a = bills();
		// The plan shows on both of the first two tabs as period 1 of 3 in repayment; the repaid
		// tab stays empty.
		assertEquals("还款中1/3", text(list(a, 0), 0, R.id.tv_period_bill_product_status));
		assertEquals("还款中1/3", text(list(a, 1), 0, R.id.tv_period_bill_product_status));
		a.findViewById(R.id.tv_bill_returned).performClick();
		Robo.until(() -> loaded(a, 2));
		assertTrue(Robo.shows(tab(a, 2), "暂无账单记录"));
	}

	@Test
	public void paysPickedPeriodsFromBalanceThenShowsThemRepaid() {
		JSONObject order = plan("13900130021", 2000);
		MyInstalmentListDetialActivity d = detail(bills());
		ListView lv = d.findViewById(R.id.lv_bill);
		// Tapping the third period gives 1200 (all three bills), tapping the second then drops the
		// total to 400, and tapping the second again raises it to 800.
		lv.performItemClick(null, 2, 2);
		assertEquals("已选1200.0元", chosen(d));
		lv.performItemClick(null, 1, 1);
		assertEquals("已选400.0元", chosen(d));
		lv.performItemClick(null, 1, 1);
		assertEquals("已选800.0元", chosen(d));
		payFromBalance(d);
		// Paying 800 from a balance of 2000 leaves 1200, and the order's paid sum becomes 800.
		assertEquals(1200, BackendServer.user("13900130021").getBigDecimal("balance").intValue());
		assertEquals(800, order.getBigDecimal("has_pay").intValue());

		PeriodBillActivity a = bills();
		// With two periods paid, the plan shows the third of 3 as current.
		assertEquals("还款中3/3", text(list(a, 0), 0, R.id.tv_period_bill_product_status));
		d = detail(a);
		ListView rows = d.findViewById(R.id.lv_bill);
		assertTrue(text(rows, 1, R.id.tv_time_paystate).startsWith("已支付"));
		assertTrue(text(rows, 2, R.id.tv_time_paystate).startsWith("待付"));
		// Only the third bill is still unpaid, so picking it selects just 400.
		rows.performItemClick(null, 2, 2);
		assertEquals("已选400.0元", chosen(d));
	}

	@Test
	public void selectAllRepaysThePlanIntoReturnedTabAndHistory() {
		// The last bill is raised to 500, so picking all gives 400 + 400 + 500 = 1300, within the
		// balance of 1500.
		plan("13900130031", 1500).getJSONArray("bills").getJSONObject(2).put("bill_price", new BigDecimal("500.00")); // the last bill costs more
		MyInstalmentListDetialActivity d = detail(bills());
		d.findViewById(R.id.fl_all).performClick();
		assertEquals("已选1300.0元", chosen(d));
		payFromBalance(d);

		PeriodBillActivity a = bills();
		// Once every bill is paid, the plan leaves the in-repayment tab and shows as paid off on
		// the repaid tab.
		assertTrue(Robo.shows(tab(a, 1), "暂无账单记录"));
		a.findViewById(R.id.tv_bill_returned).performClick();
		Robo.until(() -> loaded(a, 2));
		assertEquals("已还清", text(list(a, 2), 0, R.id.tv_period_bill_product_status));

		MyInstalmentMainActivity main = main();
		PlaymentHistoryActivity h = open(main, R.id.rl_repayment_history, PlaymentHistoryActivity.class);
		ListView lv = h.findViewById(R.id.lv_repayment_history);
		// Each of the three paid bills becomes one history entry, with the first showing the
		// original 400.
		Robo.until(() -> lv.getAdapter().getCount() == 3);
		assertEquals("400.00", text(lv, 0, R.id.tv_price));
		UnpayRecentlyActivity u = open(main, R.id.rl_repayment_history2, UnpayRecentlyActivity.class);
		Robo.until(() -> Robo.shows(u, "暂无近期待还账单"));
	}

	@Test
	public void historyBeforeRepayingIsEmptyAndRecentUnpaidPaysThePickedBill() {
		// With a balance of 1000, paying one 400 bill leaves 600.
		JSONObject plan = plan("13900130041", 1000);
		MyInstalmentMainActivity main = main();
		PlaymentHistoryActivity h = open(main, R.id.rl_repayment_history, PlaymentHistoryActivity.class);
		Robo.until(() -> Robo.shows(h, "暂无记录"));
		UnpayRecentlyActivity u = open(main, R.id.rl_repayment_history2, UnpayRecentlyActivity.class);
		ListView lv = u.findViewById(R.id.lv_unpay_recently);
		Robo.until(() -> lv.getAdapter().getCount() == 3);
		assertFalse(Robo.shows(u, "暂无近期待还账单"));
		// Paying before any bill is picked only shows a toast asking the user to pick one.
		u.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择要还的账单", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(null, 1, 1);
		Robo.until(() -> "400.0".equals(((TextView) u.findViewById(R.id.tv_payment_amount)).getText().toString()));
		u.findViewById(R.id.btn_pay).performClick();
		// The pay screen is started once the amount has been worked out, so the test waits for the
		// intent before starting it.
		Robo.until(() -> shadowOf(u).peekNextStartedActivity() != null);
		OrderPayModeActivity pay = Robo.start(OrderPayModeActivity.class, Robo.next(u));
		pay.findViewById(R.id.rl_balance).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		Robo.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(600, BackendServer.user("13900130041").getBigDecimal("balance").intValue());
		// Only the paid middle bill should have bill_status -1; the other two keep status 1.
		for (int i = 0; i < 3; i++)
			assertEquals(i == 1 ? -1 : 1, plan.getJSONArray("bills").getJSONObject(i).getIntValue("bill_status"));
	}
}
