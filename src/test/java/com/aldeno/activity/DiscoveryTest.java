/*
 * Walks the discovery side of the app. It covers the home tab's banner pager, city picker and H5
 * index, keyword search with paging, the category filter, and the web pages behind the hospital,
 * with-you and join screens. find and tap locate controls by their visible text and click them the
 * way the view or its list would. opened checks which screen an action started, and get fetches a
 * page's URL so its content can be checked. The home tab picks its index URL from
 * BaseApplication.amapLocation, so tests set that before starting MainActivity.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.Product;
import com.aldeno.entity.Project;
import com.aldeno.ui.widget.ProgressWheel;
import com.aldeno.utils.AppSettings;
import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Home (banners, cities, H5 links), search, filter and the hospital / with-you / join pages. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	/** The visible TextView showing exactly text. */
	static TextView find(View v, String text) {
		// Hidden views and everything under them are skipped, so a label in a closed popup or tab
		// is never matched.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Taps the view showing text as a user would: its own click listener, or the row of its list. */
	static void tap(View root, String text) {
		// Waits for the label first, since lists and popups may fill only after a reply.
		Robo.until(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// A row is clicked through its AdapterView so the item listener gets the same position
			// and id a real tap would give.
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		}
		// Idling runs whatever the click posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String get(String url) throws Exception {
		// Pages are decoded as UTF-8 so their Chinese text can be matched.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Intent opened(android.app.Activity a, Class<?> type) {
		Intent next = Robo.next(a);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void homeShowsBannersCitiesAndOpensItsLinks() throws Exception {
		Robo.login("13900070001");
		AMapLocation failed = new AMapLocation("");
		failed.setErrorCode(13); // what AMap answers here: no fix, no city
		BaseApplication.amapLocation = failed; // counts as no location: the home loads city 1
		MainActivity main = Robo.start(MainActivity.class, null);
		ViewGroup dots = main.findViewById(R.id.ll_point);
		ViewPager pager = main.findViewById(R.id.vp_banner);
		WebView web = main.findViewById(R.id.wv_main);
		ShadowWebView page = shadowOf(web);
		// Two dots mean two banners have arrived; the URL check waits for the web view's first
		// load.
		Robo.until(() -> dots.getChildCount() == 2 && page.getLastLoadedUrl() != null);
		assertEquals("http://m.shop.example/index/?city_id=1", page.getLastLoadedUrl());
		// The banner reply is also written to the ads cache file.
		assertTrue(new File(AppSettings.APP_CACHE_ADS).exists());
		// the banners roll every 5 s, the dots follow
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After one 5-second period the pager has moved from item 0 to item 1, and the selected
		// dot has moved with it.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		pager.getChildAt(0).performClick();
		// Clicking the first banner opens a product detail that carries that banner's product.
		Intent bannerDetail = opened(main, ProductDetailActivity.class);
		Product banner = (Product) bannerDetail.getSerializableExtra("product");
		assertEquals("http://m.shop.example/product/app/detail?pid=1", banner.getURL());
		// the banner's detail books its own product
		ProductDetailActivity detail = Robo.start(ProductDetailActivity.class, bannerDetail);
		ProductDetailTest.order(detail).findViewById(R.id.message1).performClick();
		// Booking from that detail passes on a NewBook whose pid is 1, the banner's product.
		assertEquals(1, ((NewBook) opened(detail, FullPaymentActivity.class).getSerializableExtra("book")).getPid());
		pager.getChildAt(1).performClick();
		Intent activity = opened(main, HospitalDetialActivity.class);
		// The second banner opens the hospital-detail screen, named after the banner's title.
		assertEquals("限时秒杀", activity.getStringExtra("hospital_name"));
		// the city picker reloads the H5 index for the chosen city
		tap(main.getWindow().getDecorView(), "北京");
		// The city button opens a popup whose current-city label shows 北京 until another city is
		// picked.
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertEquals("北京", ((TextView) pop.getContentView().findViewById(R.id.tv_selected_city)).getText().toString());
		tap(pop.getContentView(), "上海");
		// Picking 上海 reloads the index with city_id 2, relabels the city button, toasts the choice
		// and closes the popup.
		assertEquals("http://m.shop.example/index/?city_id=2", page.getLastLoadedUrl());
		assertEquals("上海", ((TextView) main.findViewById(R.id.btn_city)).getText().toString());
		assertEquals("城市：上海", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());
		// the links of that page open the native screens
		String html = get(page.getLastLoadedUrl());
		String[] expected = {"classify", ProductFilterActivity.class.getName(), "product", ProductDetailActivity.class.getName(),
				"hospital", HospitalDetialActivity.class.getName(), "withyou", WithYouActivity.class.getName()};
		Intent[] got = new Intent[4];
		for (int i = 0; i < 4; i++) {
			// Each scheme is looked up as an href in the page; for example, expected[2] =
			// "product" matches href="product:..." and must open expected[3],
			// ProductDetailActivity.
			Matcher m = Pattern.compile("href=\"(" + expected[2 * i] + ":[^\"]*)\"").matcher(html);
			assertTrue(expected[2 * i], m.find());
			// A true result means the app's WebViewClient handles the link itself and starts a
			// screen instead of letting the page navigate.
			assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
			got[i] = Robo.next(main);
			assertEquals(expected[2 * i + 1], got[i].getComponent().getClassName());
		}
		// The extras carry the parsed links: project 1 for the category, product 5 for the product
		// link, and a hospital name and page URL.
		Project project = (Project) got[0].getSerializableExtra("project");
		assertEquals(1, project.getId());
		assertEquals("眼部整形", project.getName());
		Product product = (Product) got[1].getSerializableExtra("product");
		assertEquals(5, product.getId());
		assertEquals("冷光牙齿美白", product.getName());
		assertEquals("上海静安齿科门诊部", got[2].getStringExtra("hospital_name"));
		assertEquals("http://m.shop.example/hospital/2", got[2].getStringExtra("hospitalURL"));
		// the linked product, which carries no prices, is favourited
		ProductDetailActivity linked = Robo.start(ProductDetailActivity.class, got[1]);
		linked.findViewById(R.id.rl_add_favorite).performClick();
		// The favourite request ends in a toast, and the screen stays open.
		Robo.until(() -> "已加入收藏夹".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(linked.isFinishing());
		// the category link's filter offers the server's cities and filters by the one picked
		ProductFilterActivity f = Robo.start(ProductFilterActivity.class, got[0]);
		View tabs = f.findViewById(R.id.expandtab_view);
		ListView list = f.findViewById(R.id.lv_product_search);
		// The linked category holds two products before any city is chosen.
		Robo.until(() -> list.getAdapter().getCount() == 2);
		tap(tabs, "北京");
		tap(tabs, "上海");
		// Filtering by 上海 leaves no products, so the list shows its empty message.
		Robo.until(() -> Robo.shows(f, "没有找到相关项目"));
		assertEquals(0, list.getAdapter().getCount());
		// the search button
		main.findViewById(R.id.btn_search).performClick();
		opened(main, SearchProductActivity.class);
	}

	@Test
	public void homeLoadsTheLocatedCityAndStandsNoBanners() {
		Robo.login("13900070002");
		AMapLocation here = new AMapLocation("");
		here.setCity("上海");
		BaseApplication.amapLocation = here;
		// BackendServer's catalogue is a static shared by every test in the JVM, so the banners
		// are swapped for an empty array; put returns the previous value, which the finally block
		// restores.
		JSONObject cat = ReflectionHelpers.getStaticField(BackendServer.class, "cat");
		Object banners = cat.put("banners", new JSONArray());
		try {
			MainActivity main = Robo.start(MainActivity.class, null);
			ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.wv_main));
			Robo.until(() -> page.getLastLoadedUrl() != null);
			// The located city 上海 maps to city_id 2, the same id as picking it by hand.
			assertEquals("http://m.shop.example/index/?city_id=2", page.getLastLoadedUrl());
			Object home = ReflectionHelpers.getField(main, "mainFragment");
			Robo.until(() -> ReflectionHelpers.getField(home, "mbAdapter") != null); // the empty banner list has arrived
			// Ten seconds covers two banner periods, and with an empty banner list no dots are
			// ever built.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
		} finally {
			cat.put("banners", banners);
		}
	}

	static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// -1 means no adapter yet, so waits keep polling; header and footer views are subtracted
		// so only product rows are counted.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Types the word with the keyboard up (the button then reads 搜索), taps the button, the keyboard closes. */
	static void search(SearchProductActivity s, String word) {
		((EditText) s.findViewById(R.id.et_search)).setText(word);
		View root = s.findViewById(R.id.root_layout);
		// The original bottom is kept so the root can be restored after the click.
		int bottom = root.getBottom();
		// Raising the bottom edge by 1000 px is what the screen reads as the keyboard being up;
		// restoring it afterwards returns to the keyboard-down state.
		root.layout(root.getLeft(), root.getTop(), root.getRight(), bottom - 1000);
		s.findViewById(R.id.tv_searchButton).performClick();
		root.layout(root.getLeft(), root.getTop(), root.getRight(), bottom);
	}

	@Test
	public void searchByHotWordAndKeyword() {
		SearchProductActivity s = Robo.start(SearchProductActivity.class, new Intent());
		View root = s.getWindow().getDecorView();
		PullToRefreshListView list = s.findViewById(R.id.lv_search_product);
		tap(root, "玻尿酸");
		Robo.until(() -> Robo.shows(s, "进口玻尿酸填充"));
		search(s, "牙齿");
		Robo.until(() -> Robo.shows(s, "隐形牙齿矫正") && Robo.shows(s, "冷光牙齿美白"));
		assertEquals(2, rows(list));
		tap(root, "隐形牙齿矫正");
		assertEquals(6, ((Product) opened(s, ProductDetailActivity.class).getSerializableExtra("product")).getId());
		search(s, "没有这个项目");
		Robo.until(() -> Robo.shows(s, "没有找到相关项目"));
		// A blank word is refused with a toast rather than sent as a search.
		search(s, " ");
		assertEquals("请输入搜索内容哦~！", ShadowToast.getTextOfLatestToast());
		// Clicked without the simulated keyboard, the same button finishes the screen.
		s.findViewById(R.id.tv_searchButton).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void searchPagesByTwenty() {
		BackendServer.start();
		// Twenty-five numbered products are added under category 4, so one search word matches all
		// of them.
		for (int i = 1; i <= 25; i++) BackendServer.addProduct(4, String.format("翻页测试%02d", i));
		SearchProductActivity s = Robo.start(SearchProductActivity.class, new Intent());
		PullToRefreshListView list = s.findViewById(R.id.lv_search_product);
		search(s, "翻页测试");
		// A page holds 20 rows, so the first reply stops at 20 of the 25 matches.
		Robo.until(() -> rows(list) == 20);
		// Pulling up asks for the next page, which adds the remaining 5.
		s.onPullUpToRefresh(list);
		Robo.until(() -> rows(list) == 25);
		assertEquals("翻页测试21", ((Product) list.getRefreshableView().getItemAtPosition(21)).getName());
		// After the short last page only pull-down stays enabled; a pull-down reload brings back
		// the first 20 and restores BOTH.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		s.onPullDownToRefresh(list);
		ListView lv = list.getRefreshableView();
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1); // a layout pass before the reply
		Robo.until(() -> rows(list) == 20);
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
	}

	@Test
	public void filterByCategoryAndSort() {
		BaseApplication.amapLocation = null; // no location: every city
		Project eyes = new Project();
		eyes.setId(1);
		eyes.setName("眼部整形");
		ProductFilterActivity f = Robo.start(ProductFilterActivity.class, new Intent().putExtra("project", eyes));
		View tabs = f.findViewById(R.id.expandtab_view);
		ListView list = f.findViewById(R.id.lv_product_search);
		Robo.until(() -> list.getAdapter().getCount() == 2);
		tap(tabs, "默认排序");
		tap(tabs, "按价格最低");
		// Sorting by lowest price puts product 2 first.
		Robo.until(() -> ((Product) list.getAdapter().getItem(0)).getId() == 2);
		assertTrue(Robo.shows(tabs, "按价格最低"));
		tap(tabs, "眼部整形");
		tap(tabs, "双眼皮");
		// The 双眼皮 subcategory narrows the list to one product and becomes the screen's title.
		Robo.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("双眼皮", ((TextView) f.findViewById(R.id.txt_title)).getText().toString());
		tap(list, "韩式双眼皮");
		assertEquals(1, ((Product) opened(f, ProductDetailActivity.class).getSerializableExtra("product")).getId());
		tap(tabs, "双眼皮");
		tap(tabs, "齿科");
		tap(tabs, "全部");
		// Switching to 齿科 with 全部 lists its two products, product 5 first.
		Robo.until(() -> list.getAdapter().getCount() == 2 && ((Product) list.getAdapter().getItem(0)).getId() == 5);
	}

	private static void showsPage(android.app.Activity a, int web, String text) throws Exception {
		ProgressWheel wheel = a.findViewById(R.id.pw_spinner);
		// On screens that have one, the spinner must still be turning while the page loads.
		if (wheel != null) assertTrue(wheel.isSpinning());
		WebView view = a.findViewById(web);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(get(url).contains(text));
		if (wheel != null) {
			// Reporting the page finished must hide the spinner.
			shadowOf(view).getWebViewClient().onPageFinished(view, url);
			assertEquals(View.GONE, wheel.getVisibility());
		}
	}

	@Test
	public void hospitalWithYouAndJoinPagesLoad() throws Exception {
		HospitalDetialActivity h = Robo.start(HospitalDetialActivity.class, new Intent()
				.putExtra("hospital_name", "北京安和医疗美容诊所").putExtra("hospitalURL", "http://m.shop.example/hospital/1"));
		assertTrue(Robo.shows(h, "北京安和医疗美容诊所"));
		showsPage(h, R.id.wv_join_hospital, "韩式双眼皮");
		WebView hv = h.findViewById(R.id.wv_join_hospital);
		// A load error reported between start and finish leaves the web view itself hidden.
		shadowOf(hv).getWebViewClient().onPageStarted(hv, "http://m.shop.example/hospital/1", null);
		shadowOf(hv).getWebViewClient().onReceivedError(hv, -2, "host unreachable", "http://m.shop.example/hospital/1");
		shadowOf(hv).getWebViewClient().onPageFinished(hv, "http://m.shop.example/hospital/1");
		assertEquals(View.GONE, hv.getVisibility());
		showsPage(Robo.start(WithYouActivity.class, new Intent()), R.id.wv_withyou, "美丽伴你行");
		JoinHospitalActivity j = Robo.start(JoinHospitalActivity.class, new Intent());
		assertTrue(Robo.shows(j, "合作医院"));
		showsPage(j, R.id.wv_join_hospital, "广州天河皮肤医院");
	}
}
