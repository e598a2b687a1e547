/*
 * Places orders the way a user does: from the product page's booking dialog or its 分期 link, from
 * the main screen's more window, and by a direct start of the created page. It checks the amounts
 * each form shows as coupons, insurance and periods change. Most steps end in a new screen, whose
 * intent next(Activity) catches and stores in the field next, so later assertions and Robo.start
 * read the last screen reached. Spinner selections and dialog buttons take effect only after the
 * main looper runs, which is why select and pickDate idle it.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.OrderData;
import com.aldeno.entity.Product;
import com.aldeno.ui.widget.ProductDetailDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: placing orders (full, instalment, custom), the created / failed pages, the protocol pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderCreateTest {
	/**
	 * Holds the last intent returned by next(Activity). Tests read it after confirm or a route
	 * loop to check the target screen and its extras.
	 */
	private Intent next;

	/**
	 * Runs every task queued on the main looper, such as spinner selection callbacks and dialog
	 * results.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next screen the activity starts. */
	private Intent next(Activity a) {
		// Polls until the activity has started a screen, keeping the intent both in the field and
		// as the result.
		Robo.until(() -> (next = Robo.next(a)) != null);
		return next;
	}

	/** Product 1 (4800, 韩式双眼皮) on its detail page, logged in as mobile with auth status and quota. */
	private ProductDetailActivity detail(String mobile, int status, int quota) {
		Robo.login(mobile);
		// Sets the auth status and quota after login and before the product page opens, so the
		// page and the forms read these values.
		BackendServer.setAuth(mobile, status, quota);
		Product p = new Product(JSONObject.parseObject("{id:1,url:'http://m.shop.example/product/app/detail?pid=1'}"));
		return Robo.start(ProductDetailActivity.class, new Intent().putExtra("product", p));
	}

	/** 立即预约, then an item of the payment-mode dialog. */
	private Intent book(ProductDetailActivity pd, int item) {
		// Booking opens the payment-mode dialog; message1 leads to the full-payment form and
		// message2 to the instalment form.
		pd.findViewById(R.id.rl_order).performClick();
		Robo.until(() -> ShadowDialog.getLatestDialog() instanceof ProductDetailDialog);
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		return next(pd);
	}

	/** The page's 分期 link. */
	private void fqLink(ProductDetailActivity pd) {
		WebView wv = pd.findViewById(R.id.wv_pro_detail);
		// Feeds the 分期 address straight to the page's WebViewClient, which is where the activity
		// intercepts it and starts the next screen.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://m.shop.example/product/app/fq?pid=1");
	}

	/** Picks the date days from today in the form's date dialog. */
	private static void pickDate(Activity a, int id, int days) {
		a.findViewById(id).performClick();
		// Uses the latest dialog, which is the date picker the view opened. Today plus days goes
		// to the picker, and the positive button then commits the date.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Setting the selection alone does not run the listener; the idle that follows does, and the
	 * totals are updated there.
	 */
	private static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		idle();
	}

	private NewInsalmentOrder confirm(Activity a) {
		a.findViewById(R.id.tv_confirm_pay).performClick();
		// Confirming starts the next screen, and the order it built travels as the orderInfo
		// extra.
		return (NewInsalmentOrder) next(a).getSerializableExtra("orderInfo");
	}

	@Test
	public void fullPaymentWithCouponAndInsurance() {
		String mobile = "13900090001";
		ProductDetailActivity pd = detail(mobile, 4, 0);
		BackendServer.addCoupon(mobile, 100, 4790, 30);
		BackendServer.addCoupon(mobile, 50, 6000, 30);
		FullPaymentActivity a = Robo.start(FullPaymentActivity.class, book(pd, R.id.message1));
		// The form reads the auth status in the background, so the test waits until the activity's
		// field holds 4 before checking amounts.
		Robo.until(() -> (int) ReflectionHelpers.getField(a, "authStatus") == 4);
		assertEquals("5333", text(a, R.id.tv_pay_money));
		assertEquals("￥4800", text(a, R.id.tv_pay_online));
		// From the 20 coupon to one needing 4790, then to one needing 6000: back to no coupon.
		select(a, R.id.sp_coupon, 3);
		select(a, R.id.sp_coupon, 2);
		assertEquals("￥4700", text(a, R.id.tv_pay_online));
		select(a, R.id.sp_coupon, 1);
		assertEquals("￥4800", text(a, R.id.tv_pay_online));
		select(a, R.id.sp_coupon, 3);
		a.findViewById(R.id.fl_wukongbao_select).performClick();
		// 4800 less the 20 coupon plus 19 for the insurance gives 4799.
		assertEquals("￥4799", text(a, R.id.tv_pay_online));
		pickDate(a, R.id.bt_time, 3);
		NewInsalmentOrder o = confirm(a);
		// confirm left the success page's intent in next, so its target and the order it carries
		// are checked against each other.
		assertEquals(OrderCreateSucActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4799, o.getNeedPay().intValue());
		assertEquals(4800, o.getPrice().intValue());
		assertEquals(1, o.getPolicyStatus());
		assertTrue(o.getCouponNum().startsWith("C"));
		assertTrue(Robo.shows(Robo.start(OrderCreateSucActivity.class, next), o.getOrderNo()));
	}

	@Test
	public void formsCheckTheDateAndInsuranceNeedsAuth() {
		FullPaymentActivity a = Robo.start(FullPaymentActivity.class, book(detail("13900090002", 0, 0), R.id.message1));
		a.findViewById(R.id.tv_confirm_pay).performClick();
		// With no date chosen, confirming only shows the date toast.
		assertEquals("请选择您的预约手术时间^_^", ShadowToast.getTextOfLatestToast());
		pickDate(a, R.id.bt_time, 1);
		// Picking today is refused with a toast and clears the earlier date, so the next confirm
		// again asks for a date.
		pickDate(a, R.id.bt_time, 0);
		assertEquals("预约时间必须大于当前日期", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_confirm_pay).performClick();
		assertEquals("请选择您的预约手术时间^_^", ShadowToast.getTextOfLatestToast());
		pickDate(a, R.id.bt_time, 1);
		EditText money = a.findViewById(R.id.tv_pay_money);
		money.setText("0");
		a.findViewById(R.id.tv_confirm_pay).performClick();
		// A zero amount is refused before the insurance check runs.
		assertEquals("您的订单金额填写有误，请核查", ShadowToast.getTextOfLatestToast());
		money.setText("5333");
		a.findViewById(R.id.fl_wukongbao_select).performClick();
		a.findViewById(R.id.tv_confirm_pay).performClick();
		// With auth status 0, insurance needs authentication, and accepting the dialog leads to
		// the authentication start screen.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = next(a);
		assertEquals(RNAuthStartActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("origin", -1));
		OrderData data = (OrderData) i.getSerializableExtra("orderData");
		assertEquals(4800, data.getAmount(), 0);
		// The order data carries the 4800 price and 4800 + 19 = 4819 to pay online, with the
		// policy flag set.
		assertEquals(4819, data.getOnlinePay(), 0);
		assertEquals(1, data.getPolicy());
	}

	@Test
	public void instalmentOrderFromTheFirstTapLowersTheQuota() {
		String mobile = "13900090003";
		ProductDetailActivity pd = detail(mobile, 4, 10000);
		BackendServer.addCoupon(mobile, 100, 4790, 30);
		BackendServer.addCoupon(mobile, 50, 6000, 30);
		// With a 10000 quota the whole 4800 is instalment, so nothing is paid online.
		fqLink(pd);
		InsalmentActivity a = Robo.start(InsalmentActivity.class, next(pd));
		assertEquals("￥0", text(a, R.id.tv_pay_online));
		select(a, R.id.sp_coupon, 3);
		select(a, R.id.sp_coupon, 2);
		// The 100 coupon gives 4700 / 3 = 1566.67 per period; the coupon needing 6000 does not
		// apply, leaving 4800 / 3 = 1600.00.
		assertEquals("1566.67x3期（0息）", ((Spinner) a.findViewById(R.id.sp_period_select)).getSelectedItem());
		select(a, R.id.sp_coupon, 1);
		assertEquals("1600.00x3期（0息）", ((Spinner) a.findViewById(R.id.sp_period_select)).getSelectedItem());
		select(a, R.id.sp_period_select, 2);
		// Spinner position 2 is 12 periods: 4800 / 12 = 400.00.
		assertEquals("400.00x12期（0息）", ((Spinner) a.findViewById(R.id.sp_period_select)).getSelectedItem());
		pickDate(a, R.id.tv_select_order_time, 2);
		NewInsalmentOrder o = confirm(a);
		// Origin 3 marks an order begun from the 分期 link.
		assertEquals(3, next.getIntExtra("origin", -1));
		assertEquals(12, o.getPeriod());
		OrderCreateSucActivity s = Robo.start(OrderCreateSucActivity.class, next);
		assertTrue(Robo.shows(s, "每期还款信息：￥400.00X12期"));
		assertTrue(Robo.shows(s, "还款日期：每月"));
		// The order takes 4800 off the 10000 quota, leaving 5200.
		assertEquals(5200, BackendServer.user(mobile).getBigDecimal("quotaLeft").intValue());
	}

	@Test
	public void instalmentAboveTheQuotaAndRefusal() {
		String mobile = "13900090004";
		InsalmentActivity a = Robo.start(InsalmentActivity.class, book(detail(mobile, 4, 3000), R.id.message2));
		a.findViewById(R.id.fl_wukongbao_select).performClick();
		// Above a 3000 quota, the 1800 the quota does not cover plus 19 for insurance is paid
		// online: 1819. Coupon position 1 takes a further 20 off, giving 1799, and the 3000 splits
		// into 1000.00 x 3.
		assertEquals("￥1819", text(a, R.id.tv_pay_online));
		select(a, R.id.sp_coupon, 1);
		assertEquals("￥1799", text(a, R.id.tv_pay_online));
		assertEquals("1000.00x3期（0息）", ((Spinner) a.findViewById(R.id.sp_period_select)).getSelectedItem());
		pickDate(a, R.id.tv_select_order_time, 2);
		((EditText) a.findViewById(R.id.et_amount)).setText("5000");
		assertEquals("￥2019", text(a, R.id.tv_pay_online));
		// The quota drops to zero after the form was filled, so the server refuses the order and
		// the fail page gives the reason.
		BackendServer.setAuth(mobile, 4, 0);
		a.findViewById(R.id.tv_confirm_pay).performClick();
		assertEquals(OrderCreateFailActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(Robo.shows(Robo.start(OrderCreateFailActivity.class, next), "分期额度不足"));
	}

	@Test
	public void instalmentRouteByAuthStatus() {
		String mobile = "13900090005";
		ProductDetailActivity pd = detail(mobile, -2, 0);
		// Each auth status maps to the screen the 分期 link should open; the quota of 300 is enough
		// for the status-4 route.
		Object[][] routes = { { -2, RNAuthLoseActivity.class }, { -1, RNAuthLoseActivity.class }, { 1, ApplyInstalmentActivity.class },
				{ 3, MyInstalmentMainActivity.class }, { -3, InstalmentFailActivity.class }, { 4, InsalmentActivity.class } };
		for (Object[] r : routes) {
			BackendServer.setAuth(mobile, (Integer) r[0], 300);
			fqLink(pd);
			assertEquals(((Class<?>) r[1]).getName(), next(pd).getComponent().getClassName());
		}
		// next holds the status-4 intent from the loop's last route: 300 over 6 periods gives 50.0
		// each.
		assertEquals("50.0x6期", next.getStringArrayExtra("insalmentData")[0]);
		BackendServer.setAuth(mobile, 4, 100);
		fqLink(pd);
		Robo.until(() -> "分期余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// A quota of 100 is too low, so only a toast appears and no screen starts.
		assertEquals(null, Robo.next(pd));
	}

	/** MainActivity's centre button, then an item of the more window it opens: the screen that item starts. */
	private Intent more(MainActivity main, int item) {
		main.findViewById(R.id.bt_tab_more).performClick();
		PopupWindow window = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(item).performClick();
		// Runs the main looper one second ahead so the window's dismissal completes before the
		// checks below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(window.isShowing());
		return next(main);
	}

	@Test
	public void customOrderAndJoinPageFromTheMoreWindow() {
		Robo.login("13900090006");
		BackendServer.addCoupon("13900090006", 50, 890, 30);
		BackendServer.addCoupon("13900090006", 50, 2000, 30);
		MainActivity main = Robo.start(MainActivity.class, null);
		assertEquals(JoinHospitalActivity.class.getName(), more(main, R.id.more_window_auto).getComponent().getClassName());
		// The external item opens the custom order form, which loads the hospital before the
		// amount can be filled in.
		CustomPaymentActivity a = Robo.start(CustomPaymentActivity.class, more(main, R.id.more_window_external));
		Robo.until(() -> Robo.shows(a, "北京安和医疗美容诊所"));
		idle();
		((EditText) a.findViewById(R.id.et_amount)).setText("1000");
		pickDate(a, R.id.tv_select_order_time, 5);
		select(a, R.id.sp_coupon, 3);
		select(a, R.id.sp_coupon, 2);
		assertEquals("￥850", text(a, R.id.tv_pay_online));
		select(a, R.id.sp_coupon, 1);
		a.findViewById(R.id.tv_confirm_pay).performClick();
		// A custom order needs a product name before it can be confirmed.
		assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_product_name)).setText("玻尿酸");
		assertEquals("￥900", text(a, R.id.tv_pay_online));
		NewInsalmentOrder o = confirm(a);
		assertEquals("玻尿酸", o.getProductName());
		assertEquals("北京安和医疗美容诊所", o.getHospitalName());
		assertEquals(900, o.getNeedPay().intValue());
		// A token the server does not know makes the form's load fail, and the form closes after
		// the toast.
		SharedPreferenceHelper.save("m", "stale");
		CustomPaymentActivity b = Robo.start(CustomPaymentActivity.class, null);
		Robo.until(() -> "获取失败: 请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(b.isFinishing());
	}

	@Test
	public void createdPageLeadsToPayAndDetail() {
		Robo.login("13900090007");
		JSONObject order = BackendServer.addOrder("13900090007", 2);
		// The page is fed an intent like the one a created order sends, so its two buttons can be
		// checked without placing an order.
		Intent i = new Intent().putExtra("origin", 0).putExtra("orderInfo", new NewInsalmentOrder(order));
		OrderCreateSucActivity s = Robo.start(OrderCreateSucActivity.class, i);
		s.findViewById(R.id.bt_look_bill).performClick();
		assertEquals(OrderDetailActivity.class.getName(), next(s).getComponent().getClassName());
		s.findViewById(R.id.bt_go_pay).performClick();
		assertEquals(OrderPayModeActivity.class.getName(), next(s).getComponent().getClassName());
		// The pay screen receives the same order that the created page was given.
		assertEquals(order.getString("order_no"), ((NewInsalmentOrder) next.getSerializableExtra("orderInfo")).getOrderNo());
	}

	@Test
	public void protocolPages() throws Exception {
		InsalmentActivity a = Robo.start(InsalmentActivity.class, book(detail("13900090008", 4, 1000), R.id.message2));
		String[] pages = { "美心安保障指南", "美心安代理合同" };
		int[] views = { R.id.tv_customer_protocol, R.id.tv_contract_protocol };
		for (int k = 0; k < 2; k++) {
			// Clicking the first clickable span of each protocol line opens the protocol screen.
			TextView v = a.findViewById(views[k]);
			((Spanned) v.getText()).getSpans(0, v.length(), ClickableSpan.class)[0].onClick(v);
			ProtocolActivity p = Robo.start(ProtocolActivity.class, next(a));
			String url = shadowOf((WebView) p.findViewById(R.id.wv_protocol)).getLastLoadedUrl();
			// Reads the whole response from the loaded address (the \A delimiter matches only at
			// the start of input) and checks it carries the page's title.
			try (Scanner in = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
				assertTrue(in.useDelimiter("\\A").next().contains(pages[k]));
			}
		}
	}
}
