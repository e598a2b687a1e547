/*
 * Exercises the two product detail screens, ProductDetailActivity and
 * SpecialProductDetailActivity, under Robolectric against BackendServer. It covers favouriting,
 * login redirection for guests, sharing, server refusals and the routes out of the order dialog.
 * open starts the server and passes the product as the serialized "product" extra, and started
 * reads the class of the next launched screen. order taps the order button and waits for the
 * dialog that the pre-order reply opens. Favourites are checked both in the server's set and in
 * the local FavoriteManager rows.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.FavoriteManager;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.Product;
import com.aldeno.entity.User;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.CustomProgressDialog;
import com.aldeno.ui.widget.ProductDetailDialog;

import java.math.BigDecimal;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	static <T extends android.app.Activity> T open(Class<T> type, long pid) {
		BackendServer.start();
		return Robo.start(type, new Intent().putExtra("product", new Product(BackendServer.product(pid))));
	}

	/**
	 * Throws NullPointerException if nothing was started, so a missing redirect fails the test at
	 * this point.
	 */
	static String started(android.app.Activity a) {
		return Robo.next(a).getComponent().getClassName();
	}

	/** Taps the order button and waits for the payment-mode dialog the pre-order reply opens. */
	static Dialog order(android.app.Activity a) {
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.rl_order).performClick();
		// The wait ignores the dialog that was latest before the tap and any CustomProgressDialog,
		// so only a new, showing dialog of another kind ends it.
		Robo.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void favouriteIsStoredOnServerAndLocally() {
		User u = Robo.login("13900080001");
		// Products 2 and 5 are favourited in turn. The pressed icon shows at once, but the local
		// row appears only after the asynchronous reply, which is why the test waits before
		// checking the toast.
		for (long pid : new long[] { 2, 5 }) {
			ProductDetailActivity a = open(ProductDetailActivity.class, pid);
			assertEquals(BackendServer.product(pid).getString("url"),
					shadowOf((WebView) a.findViewById(R.id.wv_pro_detail)).getLastLoadedUrl());
			a.findViewById(R.id.rl_add_favorite).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.iv_favorite_press).getVisibility());
			Robo.until(() -> FavoriteManager.isExists(a, u.getId(), pid));
			assertEquals("已加入收藏夹", ShadowToast.getTextOfLatestToast());
		}
		// Set.of compares the server's whole favourite set, so any extra id also fails.
		assertEquals(Set.of(2L, 5L), BackendServer.favourites("13900080001"));
	}

	@Test
	public void guestIsSentToLogin() {
		ProductDetailActivity a = open(ProductDetailActivity.class, 1);
		a.findViewById(R.id.rl_add_favorite).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
		a.findViewById(R.id.rl_order).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
		WebView wv = a.findViewById(R.id.wv_pro_detail);
		// Calling the WebView client directly simulates tapping a link inside the page. For a
		// guest, that tap must also lead to LoginActivity.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://m.shop.example/fq?rate=5%");
		assertEquals(LoginActivity.class.getName(), started(a));
	}

	@Test
	public void refusedProductGetsNoDialogNorLocalRow() {
		User u = Robo.login("13900080004");
		Product p = new Product(BackendServer.product(1));
		// Id 99 has no server record, so both the order and the favourite requests are refused. No
		// order dialog and no local favourite row may result.
		p.setId(99);
		ProductDetailActivity a = Robo.start(ProductDetailActivity.class, new Intent().putExtra("product", p));
		a.findViewById(R.id.rl_order).performClick();
		Robo.until(() -> "预订失败: 项目不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProductDetailDialog);
		a.findViewById(R.id.rl_add_favorite).performClick();
		Robo.until(() -> "添加收藏失败: 项目不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(FavoriteManager.isExists(a, u.getId(), 99));
	}

	@Test
	public void shareSendsNameAndLink() {
		ProductDetailActivity a = open(ProductDetailActivity.class, 4);
		a.findViewById(R.id.rl_title_right).performClick();
		Intent chooser = Robo.next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the product name and a space, followed by a link that ends with the
		// product's pid.
		assertTrue(text, text.startsWith("激光祛斑 ") && text.endsWith("/product/app/detail?pid=4"));
		// Fetching the detail again, with the activity as callback, must close its progress dialog
		// without showing any toast. assertNull holds only because sharing showed none.
		NetworkManager.getProductDetail(0, 4, a);
		Robo.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderDialogRoutes() {
		Robo.login("13900080002");
		ProductDetailActivity a = open(ProductDetailActivity.class, 3);
		Dialog d = order(a);
		// message1 leads to FullPaymentActivity with product 3 and its 2980 amount, and it closes
		// the dialog.
		d.findViewById(R.id.message1).performClick();
		Intent full = Robo.next(a);
		assertEquals(FullPaymentActivity.class.getName(), full.getComponent().getClassName());
		NewBook book = (NewBook) full.getSerializableExtra("book");
		assertEquals(3, book.getPid());
		assertEquals(0, new BigDecimal(2980).compareTo(book.getAmount()));
		assertFalse(d.isShowing());

		// message2 starts ApplyInstalmentActivity only after a further reply, hence the wait. -9
		// is just the fallback value, so a missing authStatus extra fails the check.
		order(a).findViewById(R.id.message2).performClick();
		Robo.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent apply = Robo.next(a);
		assertEquals(ApplyInstalmentActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(0, apply.getIntExtra("authStatus", -9));

		// message3 opens a sheet whose second item starts a dial intent.
		order(a).findViewById(R.id.message3).performClick();
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
		items.getChildAt(1).performClick();
		Intent dial = Robo.next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-5550-0100", dial.getDataString());
	}

	@Test
	public void olderDetailOrdersAndFavourites() {
		Robo.login("13900080003");
		SpecialProductDetailActivity a = open(SpecialProductDetailActivity.class, 6);
		a.findViewById(R.id.rl_add_favorite).performClick();
		Robo.until(() -> BackendServer.favourites("13900080003").contains(6L));
		Dialog d = order(a);
		// The older screen's dialog holds a ListView as the first child of its content view. It
		// has two rows, and row 0 leads to full payment for product 6.
		ListView list = (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent full = Robo.next(a);
		assertEquals(FullPaymentActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(6, ((NewBook) full.getSerializableExtra("book")).getPid());
	}
}
