/*
 * Walks the real-name authentication and instalment application screens under Robolectric against
 * BackendServer. It checks validation toasts, routing by the "origin" and "authStatus" extras,
 * photo uploads and the server's user record afterwards. The nested Media provider is registered
 * under the "media" authority before each test. It answers file scans and path queries, so camera
 * and gallery picks resolve to real temporary files. The helpers type into fields, click and
 * return the latest toast, wait for a given toast, and check the class of the next started screen.
 * pick waits until the activity's named token field is set.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.OrderData;
import com.anna.sent.soft.numberpickerlibrary.NumberPicker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Real-name authentication and the instalment credit application (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class RNAuthTest {

	/** The device's media store as far as camera and gallery need it: a scanned file gets a media Uri whose row gives its path. */
	public static class Media extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		/**
		 * Stores the given path and answers its Uri in EXTRA_STREAM. The first path stored gets id
		 * 0, the second id 1, and so on.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			files.add(path);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
			return b;
		}

		/**
		 * The selection and sort order are ignored, and one row holding the stored path is
		 * returned. Because the row has one value, the query must ask for exactly one column. An
		 * id with no stored path throws.
		 */
		public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)) });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] args) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] args) { return 0; }
	}

	@Before
	public void device() {
		Robolectric.setupContentProvider(Media.class, "media");
	}

	static Intent intent(Class<?> type, String key, int value) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the latest toast after the click. If the click showed no toast, that is an earlier
	 * one.
	 */
	static String enter(Activity a, int field, String text, int button) {
		type(a, field, text);
		return click(a, button);
	}

	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static void toast(String text) {
		Robo.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Throws NullPointerException when nothing was started; otherwise it asserts the started
	 * class.
	 */
	static Intent next(Activity a, Class<?> type) {
		Intent i = Robo.next(a);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Depth-first search that clicks every TextView whose text matches exactly, wherever the
	 * dialog nests it.
	 */
	static void tap(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), text);
	}

	/** Taps the photo view and the camera (which writes its shot where asked) or the gallery (which answers a stored picture). */
	static void pick(Activity a, int view, boolean camera, String tokenField) throws Exception {
		a.findViewById(view).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "用相机拍摄" : "去相册选择");
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Robo.next(a);
		// The camera writes to the EXTRA_OUTPUT Uri that the app put in its request. The gallery
		// answers the Uri of a new temp file scanned into Media. In both cases, the id indexes
		// Media.files.
		Uri uri = camera ? req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : MediaStore.scanFile(a.getContentResolver(), File.createTempFile("pic", ".png"));
		File f = new File(Media.files.get((int) ContentUris.parseId(uri)));
		// The picked file gets non-empty content before the result is delivered.
		Files.write(f.toPath(), ("photo " + f.getName()).getBytes());
		// The camera result carries no data intent because the app already holds its output Uri.
		// The gallery result carries the Uri as data.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(uri));
		// Reads the named field by reflection and waits until the upload has set it.
		Robo.until(() -> ReflectionHelpers.getField(a, tokenField) != null);
	}

	static Intent uploaded(Activity a) {
		Robo.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return Robo.next(a);
	}

	static void beginLeadsToJobChoice(Intent start) {
		RNAuthStartActivity a = Robo.start(RNAuthStartActivity.class, start);
		a.findViewById(R.id.bt_begin).performClick();
		// -1 is only the fallback value, so a missing origin extra fails the check for 4.
		assertEquals(4, next(a, JobChoiceActivity.class).getIntExtra("origin", -1));
	}

	@Test
	public void mineAndLoseRestartTheAuth() {
		Robo.login("13900012001");
		BackendServer.setAuth("13900012001", -1, 0);
		MainActivity main = Robo.start(MainActivity.class, null);
		main.findViewById(R.id.rb_tab_mine).performClick();
		// mFragment is read by reflection to wait until the mine tab shows the status -1 set on
		// the server above.
		Object mine = ReflectionHelpers.getField(main, "mFragment");
		Robo.until(() -> (int) ReflectionHelpers.getField(mine, "statusCode") == -1);
		while (Robo.next(main) != null) ;
		main.findViewById(R.id.tv_renzheng).performClick();
		beginLeadsToJobChoice(next(main, RNAuthStartActivity.class));

		RNAuthLoseActivity lose = Robo.start(RNAuthLoseActivity.class, null);
		lose.findViewById(R.id.bt_restart).performClick();
		beginLeadsToJobChoice(next(lose, RNAuthStartActivity.class));
	}

	@Test
	public void jobChoiceNeedsAChoiceAndRoutesByOrigin() {
		JobChoiceActivity a = Robo.start(JobChoiceActivity.class, intent(JobChoiceActivity.class, "origin", 4));
		// Clicking before anything is chosen must be refused with a toast.
		assertEquals("请选择您的身份", click(a, R.id.bt_job_choice));
		NumberPicker np = a.findViewById(R.id.np_job_choice);
		np.setValue(0);
		// The test passes the change from 1 to the new value to the listener itself after
		// setValue. Position 0 with origin 4 then leads to the base-info screen with userType 0.
		shadowOf(np).getOnValueChangeListener().onValueChange(np, 1, 0);
		a.findViewById(R.id.bt_job_choice).performClick();
		assertEquals(0, next(a, RNAuthBaseInfoActivity.class).getIntExtra("userType", -1));

		// Position 2 with origin 3 leads to the worker info screen instead.
		a = Robo.start(JobChoiceActivity.class, intent(JobChoiceActivity.class, "origin", 3));
		np = a.findViewById(R.id.np_job_choice);
		np.setValue(2);
		shadowOf(np).getOnValueChangeListener().onValueChange(np, 1, 2);
		a.findViewById(R.id.bt_job_choice).performClick();
		next(a, RNAuthWorkerInfoActivity.class);
	}

	@Test
	public void applyInstalmentRoutesByAuthStatus() {
		ApplyInstalmentActivity a = Robo.start(ApplyInstalmentActivity.class, intent(ApplyInstalmentActivity.class, "authStatus", 0));
		a.findViewById(R.id.bt_apply).performClick();
		assertEquals(4, next(a, RNAuthStartActivity.class).getIntExtra("origin", -1));
		a = Robo.start(ApplyInstalmentActivity.class, intent(ApplyInstalmentActivity.class, "authStatus", 1));
		a.findViewById(R.id.bt_apply).performClick();
		assertEquals(3, next(a, JobChoiceActivity.class).getIntExtra("origin", -1));
		// Statuses 0 and 1 pass an origin on, whereas for these three only the class of the
		// started screen is checked.
		Object[][] routes = { { -1, RNAuthStartActivity.class }, { -2, RNAuthLoseActivity.class }, { -3, InstalmentFailActivity.class } };
		for (Object[] r : routes) {
			a = Robo.start(ApplyInstalmentActivity.class, intent(ApplyInstalmentActivity.class, "authStatus", (Integer) r[0]));
			a.findViewById(R.id.bt_apply).performClick();
			next(a, (Class<?>) r[1]);
		}
	}

	@Test
	public void baseInfoChecksTheFormAndTheServerTheIdNumber() {
		Robo.login("13900012002");
		RNAuthBaseInfoActivity a = Robo.start(RNAuthBaseInfoActivity.class, intent(RNAuthBaseInfoActivity.class, "origin", 4));
		// Each click returns the toast of the first failing check, so the fields are filled in the
		// order the screen checks them. A one-character name is refused as too short.
		assertEquals("姓名不能为空", click(a, R.id.bt_next));
		assertEquals("姓名长度不合法", enter(a, R.id.et_name, "王", R.id.bt_next));
		assertEquals("籍贯不能为空", enter(a, R.id.et_name, "王小丽", R.id.bt_next));
		assertEquals("现住址不能为空", enter(a, R.id.et_dress, "浙江杭州", R.id.bt_next));
		type(a, R.id.et_now_dress, "上海市徐汇区");
		assertEquals("身份证号不合法", enter(a, R.id.et_idcard, "12345", R.id.bt_next));
		assertEquals("身份证号不合法", enter(a, R.id.et_idcard, "330102199001011234", R.id.bt_next)); // a man's, 女 checked
		// This number gets past the screen's own checks, but the server rejects its format, so
		// auth_status stays 0.
		type(a, R.id.et_idcard, "33010219900101X224");
		click(a, R.id.bt_next);
		toast("检查状态码失败: 身份证号码格式不正确");
		assertEquals(0, BackendServer.user("13900012002").getIntValue("auth_status"));
	}

	@Test
	public void baseInfoThenIdPhotosReachTheProgressPage() throws Exception {
		Robo.login("13900012003");
		RNAuthBaseInfoActivity a = Robo.start(RNAuthBaseInfoActivity.class, intent(RNAuthBaseInfoActivity.class, "origin", 4));
		type(a, R.id.et_name, "王小丽");
		// Choosing male makes 330102199001011234 acceptable, and the server then records gender 2.
		a.findViewById(R.id.rb_sex_male).performClick();
		type(a, R.id.et_idcard, "330102199001011234");
		type(a, R.id.et_dress, "浙江杭州");
		type(a, R.id.et_now_dress, "上海市徐汇区");
		click(a, R.id.bt_next);
		toast("数据提交成功");
		JSONObject u = BackendServer.user("13900012003");
		assertEquals("330102199001011234", u.getString("idcard"));
		assertEquals(2, u.getIntValue("gender"));

		RNAuthUploadActivity up = Robo.start(RNAuthUploadActivity.class, next(a, RNAuthUploadActivity.class));
		assertEquals("请选择证件正面照", click(up, R.id.bt_next));
		pick(up, R.id.iv_id_face, true, "FRONT_QINIU_TOKEN");
		assertEquals("请选择证件反面照", click(up, R.id.bt_next));
		pick(up, R.id.iv_id_back, false, "REVERSE_QINIU_TOKEN");
		// Replacing the stored "m" value makes the server refuse with a login prompt. The button
		// must be clickable again afterwards, and restoring the value lets the second submit
		// through.
		String token = SharedPreferenceHelper.getString("m");
		SharedPreferenceHelper.save("m", "stale");
		click(up, R.id.bt_next);
		toast("通知服务器更新用户状态失败！: 请先登录");
		assertTrue(up.findViewById(R.id.bt_next).isClickable());
		SharedPreferenceHelper.save("m", token);
		click(up, R.id.bt_next);
		RNAuthUploadSucActivity suc = Robo.start(RNAuthUploadSucActivity.class, uploaded(up));
		// u is the server record read earlier, so the fields set by the upload show through it.
		assertNotNull(u.getString("photo1"));
		assertNotNull(u.getString("photo2"));
		assertEquals(1, u.getIntValue("auth_status"));
		assertTrue(Robo.shows(suc, "查看进度"));
		click(suc, R.id.tv_next);
		next(suc, RNAuthSuccessActivity.class);
	}

	@Test
	public void uploadSuccessContinuesThePendingOrder() {
		long uid = Robo.login("13900012004").getId();
		// origin 0 with an OrderData extra makes the page offer to continue the order. The time
		// 86400000 ms after now lies one day ahead. The order is created before the page finishes,
		// so isFinishing is still false right after the click.
		RNAuthUploadSucActivity suc = Robo.start(RNAuthUploadSucActivity.class, intent(RNAuthUploadSucActivity.class, "origin", 0)
				.putExtra("orderData", new OrderData(uid, 5, 0, 1699f, 1699f, 0f, System.currentTimeMillis() + 86400000L, null, 1)));
		assertTrue(Robo.shows(suc, "继续下单"));
		click(suc, R.id.tv_next);
		assertFalse(suc.isFinishing());
		Intent created = uploaded(suc);
		assertEquals(OrderCreateSucActivity.class.getName(), created.getComponent().getClassName());
		assertTrue(suc.isFinishing());
		assertNotNull(created.getSerializableExtra("orderInfo"));
	}

	@Test
	public void workCardThenSocialCardsSetInterviewPending() throws Exception {
		Robo.login("13900012005");
		RNAuthWorkerCardActivity card = Robo.start(RNAuthWorkerCardActivity.class, null);
		// The work card comes from the gallery. After its upload, the next screen is the upload
		// screen in its social-card form.
		pick(card, R.id.iv_work_card, false, "QINIU_TOKEN");
		click(card, R.id.tv_submit);
		toast("恭喜您证件上传成功！");
		JSONObject u = BackendServer.user("13900012005");
		assertNotNull(u.getString("photo5"));

		RNAuthUploadActivity up = Robo.start(RNAuthUploadActivity.class, next(card, RNAuthUploadActivity.class));
		assertTrue(Robo.shows(up, "社保照上传"));
		// Here the front comes from the gallery and the back from the camera, the reverse of the
		// ID-photo test, so both pick paths run for both views.
		pick(up, R.id.iv_id_face, false, "FRONT_QINIU_TOKEN");
		pick(up, R.id.iv_id_back, true, "REVERSE_QINIU_TOKEN");
		click(up, R.id.bt_next);
		assertEquals(3, uploaded(up).getIntExtra("origin", -1));
		assertNotNull(u.getString("photo3"));
		assertNotNull(u.getString("photo4"));
		assertEquals(3, u.getIntValue("auth_status"));
	}

	static String select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		// Idles the main looper so that the Spinner's selection callback runs before the click
		// reads the form.
		shadowOf(Looper.getMainLooper()).idle();
		return click(a, R.id.bt_next);
	}

	@Test
	public void studentFormIsCheckedThenSubmittedForInterview() {
		Robo.login("13900012006");
		// The realname set here lets the final submit pass the server, unlike in the worker test.
		BackendServer.user("13900012006").put("realname", "李同学");
		RNAuthStuInfoActivity a = Robo.start(RNAuthStuInfoActivity.class, null);
		assertEquals("请输入您的学号", click(a, R.id.bt_next));
		assertEquals("请输入您的学校名", enter(a, R.id.et_student_id, "2016001", R.id.bt_next));
		assertEquals("请输入您的学校详细地址", enter(a, R.id.et_school_name, "复旦大学", R.id.bt_next));
		assertEquals("请选择届", enter(a, R.id.et_school_address, "上海市邯郸路220号", R.id.bt_next));
		// Grade position 4, level position 2 and years position 2 end up on the server as 2016届,
		// 本科 and 3, which the last assertion checks.
		assertEquals("请选择学历", select(a, R.id.et_student_grade, 4));
		assertEquals("请输入您的系名", select(a, R.id.et_student_level, 2));
		assertEquals("请输入您的专业和班级", enter(a, R.id.et_student_department, "计算机系", R.id.bt_next));
		assertEquals("请选择年制", enter(a, R.id.et_student_speciality, "软件工程1班", R.id.bt_next));
		select(a, R.id.et_scholastic_years, 2);
		toast("提交成功，请您耐心等待面签审核");
		assertTrue(a.isFinishing());
		JSONObject u = BackendServer.user("13900012006");
		assertEquals(3, u.getIntValue("auth_status"));
		JSONObject s = u.getJSONObject("student");
		assertEquals("2016届|本科|3", s.get("grade") + "|" + s.get("school_level") + "|" + s.get("scholastic_years"));
	}

	@Test
	public void workerFormIsCheckedAndNeedsTheRealNameFirst() {
		Robo.login("13900012007");
		RNAuthWorkerInfoActivity a = Robo.start(RNAuthWorkerInfoActivity.class, null);
		assertEquals("请输入您的公司名", click(a, R.id.tv_next));
		assertEquals("请输入您的职位", enter(a, R.id.tv_company_name, "星辰科技", R.id.tv_next));
		assertEquals("请输入您的部门名", enter(a, R.id.tv_position_name, "工程师", R.id.tv_next));
		assertEquals("请输入您的年薪", enter(a, R.id.tv_department_name, "研发部", R.id.tv_next));
		assertEquals("请输入您的社保账号", enter(a, R.id.tv_salary, "120000", R.id.tv_next));
		assertEquals("请输入您的工作年限", enter(a, R.id.tv_card_id, "SB3301234", R.id.tv_next));
		// 3.5 is refused because the years must be a whole number. 5 passes locally, but the
		// server refuses until a realname exists, so the same form succeeds once the test sets
		// one.
		assertEquals("请输入整数年数", enter(a, R.id.tv_year, "3.5", R.id.tv_next));
		type(a, R.id.tv_year, "5");
		click(a, R.id.tv_next);
		toast("提交失败: 请先完成实名认证");

		JSONObject u = BackendServer.user("13900012007");
		u.put("realname", "张工");
		click(a, R.id.tv_next);
		toast("工作信息提交成功！");
		next(a, InstalmentSuccessActivity.class);
		assertEquals(3, u.getIntValue("auth_status"));
		assertEquals(5, u.getJSONObject("worker").getIntValue("work_years"));
	}

	@Test
	public void statusPagesShowAndClose() {
		// Each status page must show its heading and finish when the left title button is tapped.
		Object[][] pages = { { RNAuthLoadingActivity.class, "资料审核中" }, { RNAuthSuccessActivity.class, "实名认证成功" },
				{ RNAuthLoseActivity.class, "实名认证未通过" }, { InstalmentSuccessActivity.class, "分期申请已通过审核" },
				{ InstalmentFailActivity.class, "分期申请未通过审核" } };
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity a = Robo.start((Class<? extends Activity>) p[0], null);
			assertTrue(Robo.shows(a, (String) p[1]));
			click(a, R.id.rl_title_left);
			assertTrue(a.isFinishing());
		}
	}
}
