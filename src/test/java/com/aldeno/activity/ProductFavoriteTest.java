/*
 * Tests the favourites list screen under Robolectric. The list is filled from the server's
 * favourites, and the local FavoriteManager rows are kept in step with that reply. openList logs
 * in, adds favourites 1 and 3 on the server before the activity starts, and waits for two rows.
 * The tests then open a detail, delete through a long-press confirmation, check the instalment
 * badge and the empty state. Each test logs in its own mobile number, so each works on its own
 * server favourite set.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.FavoriteManager;
import com.aldeno.entity.Product;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductFavoriteTest {

	/** Logs in with favourites 1 and 3 on the server and opens the list once the server's rows are shown. */
	static ProductFavoriteActivity openList(String mobile) {
		Robo.login(mobile);
		// Favourites are added before the activity starts, so that the first load already sees
		// them.
		BackendServer.favourites(mobile).addAll(List.of(1L, 3L));
		ProductFavoriteActivity a = Robo.start(ProductFavoriteActivity.class, null);
		Robo.until(() -> ((ListView) a.findViewById(R.id.lv_product)).getCount() == 2);
		return a;
	}

	@Test
	public void listShowsServerFavouritesAndOpensDetail() {
		ProductFavoriteActivity a = openList("13900080011");
		ListView lv = (ListView) a.findViewById(R.id.lv_product);
		assertTrue(Robo.shows(a, "韩式双眼皮") && Robo.shows(a, "进口玻尿酸填充"));
		assertEquals(View.GONE, a.findViewById(R.id.rl_uno_record).getVisibility());
		// Two local rows after loading show that the screen stores the server's favourites through
		// FavoriteManager.
		assertEquals(2, FavoriteManager.getFavoriteByUId(a, BaseApplication.loginUser.getId()).size());
		// Position 1 holds product 3, so the detail intent must carry id 3 and that product's URL.
		lv.performItemClick(null, 1, 1);
		Intent detail = Robo.next(a);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		Product p = (Product) detail.getSerializableExtra("product");
		assertEquals(3, p.getId());
		assertEquals(BackendServer.product(3).getString("url"), p.getURL());
	}

	@Test
	public void instalmentBadgeOnlyForProductsWithInstalments() {
		String m = "13900080015";
		Robo.login(m);
		JSONObject plain = BackendServer.addProduct(3, "无分期项目");
		// Removing the "fq" key gives a product without that data. Its row must hide tv_is_fenqi,
		// while the row for product 1 shows it.
		plain.remove("fq");
		BackendServer.favourites(m).addAll(List.of(1L, plain.getLong("id")));
		ProductFavoriteActivity a = Robo.start(ProductFavoriteActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_product);
		// Waits on getChildCount rather than getCount so that the row views exist before their
		// badges are read.
		Robo.until(() -> lv.getChildCount() == 2);
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.tv_is_fenqi).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.tv_is_fenqi).getVisibility());
	}

	@Test
	public void longPressAndConfirmDeletes() {
		ProductFavoriteActivity a = openList("13900080012");
		ListView lv = (ListView) a.findViewById(R.id.lv_product);
		long uid = BaseApplication.loginUser.getId();
		// The long press must return true to consume the event, and it must start nothing;
		// assertNull checks that no detail screen opened.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));
		assertNull(Robo.next(a));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Robo.shows(d.getWindow().getDecorView(), "确定删除该收藏吗？"));
		// Cancelling keeps both rows. The second long press below is confirmed, and product 1
		// disappears from the list, the server and the local store, leaving product 3 at position
		// 0.
		d.findViewById(R.id.negativeButton).performClick();
		assertEquals(2, lv.getCount());

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Robo.until(() -> lv.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Set.of(3L), BackendServer.favourites("13900080012"));
		assertFalse(FavoriteManager.isExists(a, uid, 1));
		assertEquals(3, ((Product) lv.getItemAtPosition(0)).getId());
	}

	@Test
	public void refusedDeleteKeepsTheRow() {
		ProductFavoriteActivity a = openList("13900080014");
		ListView lv = (ListView) a.findViewById(R.id.lv_product);
		// Product 1 is removed on the server first, so the delete request is refused. The list row
		// and the local row must both stay.
		BackendServer.favourites("13900080014").remove(1L);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Robo.until(() -> "删除收藏失败: 未收藏该项目".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, lv.getCount());
		assertTrue(FavoriteManager.isExists(a, BaseApplication.loginUser.getId(), 1));
	}

	@Test
	public void emptyListShowsNoRecord() {
		long uid = Robo.login("13900080013").getId();
		// A local row for product 2 exists while the server has no favourites. The empty reply
		// must clear that row and show rl_uno_record.
		FavoriteManager.insertFavorite(RuntimeEnvironment.getApplication(), uid, new Product(BackendServer.product(2)));
		ProductFavoriteActivity a = Robo.start(ProductFavoriteActivity.class, null);
		Robo.until(() -> a.findViewById(R.id.rl_uno_record).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_product)).getCount());
		assertTrue(FavoriteManager.getFavoriteByUId(a, uid).isEmpty());
	}
}
