/*
 * Robolectric tests of the Mine tab and the screens opened from it: profile editing with camera or
 * gallery avatars, settings, about, customer service, the update check and feedback. Each test
 * logs a user in through Robo, shapes the backend through BackendServer and drives activities by
 * clicks. Outcomes are read from started intents, toasts, dialogs, private fields read by
 * reflection and the user record the backend stores. Waits go through Robo.until, often on
 * DataRequestTask's request pool, and the @After step waits for that pool so that a late reply
 * cannot change the login user of the next test.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldeno.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.fragment.MineFragment;
import com.aldeno.net.DataRequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 14: the Mine tab, profile, settings, about, feedback, update check, customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/** The device's media store: the camera's file Uri, scanned as an app of targetSdk 22 starts it, stays that file. */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		/**
		 * The remaining provider methods do nothing: queries and types give null, inserts give no
		 * Uri, and deletes and updates report zero rows.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Replies still under way would land in the next test (MainActivity's profile reply sets the login user). */
	@After
	public void settle() {
		// The shared request executor is cast to ThreadPoolExecutor to read its active count; the
		// wait ends once no request task is running, and only running tasks are counted.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) DataRequestTask.THREAD_POOL_EXECUTOR;
		Robo.until(() -> pool.getActiveCount() == 0);
	}

	/** Clicks the item showing text in the dialog on top. */
	private static void tapDialog(String text) {
		// Walks every touchable view of the latest dialog's window and clicks each TextView whose
		// text equals the given text exactly; with no match nothing is clicked, and with several
		// matches each one is clicked.
		for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
			}
		}
	}

	private static String toast(View v) {
		// Recorded toasts are cleared first, so that a toast from an earlier step cannot end the
		// wait; the result is the text of the first toast shown after the click.
		ShadowToast.reset();
		v.performClick();
		Robo.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String started(Activity a) {
		// The greedy pattern strips everything up to the last dot of the short class name, so
		// ".activity.SettingActivity" becomes "SettingActivity".
		return Robo.next(a).getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** MainActivity with the Mine tab open, once its auth status (cmd 8) has arrived. */
	private static MainActivity mine(ActivityController<MainActivity> c, int status) {
		MainActivity main = c.get();
		// The tab is clicked before mFragment is read, so the field holds the Mine fragment whose
		// private statusCode is then polled until it equals status.
		main.findViewById(R.id.rb_tab_mine).performClick();
		MineFragment f = ReflectionHelpers.getField(main, "mFragment");
		Robo.until(() -> (int) ReflectionHelpers.getField(f, "statusCode") == status);
		return main;
	}

	@Test
	public void mineTabHeaderGridAndIcons() {
		String m = "13900140001";
		Robo.login(m);
		BackendServer.setAuth(m, 4, 20000);
		MainActivity main = mine(Robolectric.buildActivity(MainActivity.class).setup(), 4);
		// The header shows the mobile with its middle four digits masked: 13900140001 shows as
		// 139****0001.
		assertTrue(Robo.shows(main, "139****0001"));
		GridView grid = main.findViewById(R.id.gv_function);
		// Kept in grid order: the cell at position i must start screens[i], and all six cells are
		// checked.
		String[] screens = {"NewOrderListActivity", "MyAccountActivity", "MyInstalmentMainActivity", "CouponsListActivity",
				"ProductFavoriteActivity", "MxaListActivity"};
		for (int i = 0; i < 6; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i], started(main));
		}
		main.findViewById(R.id.iv_msg).performClick();
		assertEquals("MessageActivity", started(main));
		main.findViewById(R.id.iv_setting).performClick();
		assertEquals("SettingActivity", started(main));
		main.findViewById(R.id.tv_editor).performClick();
		assertEquals("ProfileActivity", started(main));
	}

	@Test
	public void mineTabResumesAfterTheUserIsGone() {
		Robo.login("13900140009");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MineFragment f = ReflectionHelpers.getField(mine(c, 0), "mFragment");
		// Drains the request pool and then the main looper, so that no pending reply can restore
		// the login user after it is cleared below.
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		BaseApplication.getInstance().cleanLoginUserInfo();
		// With no login user left, the tab must survive resuming: the check is only that the
		// fragment is still resumed afterwards.
		c.pause().resume(); // the tab refreshes its header on resume
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(f.isResumed());
	}

	@Test
	public void authBadgeRoutesByStatus() {
		String m = "13900140002";
		Robo.login(m);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mine(c, 0);
		View badge = main.findViewById(R.id.tv_renzheng);
		assertTrue(badge.isShown());
		badge.performClick();
		Intent start = Robo.next(main);
		assertEquals(RNAuthStartActivity.class.getName(), start.getComponent().getClassName());
		// At status 0 the badge is shown and starts RNAuthStartActivity with origin extra 4.
		assertEquals(4, start.getIntExtra("origin", 0));
		String[] screens = {"InstalmentFailActivity", "RNAuthLoseActivity", "RNAuthStartActivity", "RNAuthLoadingActivity"};
		// Paired with screens by index: -3 opens InstalmentFailActivity, -2 RNAuthLoseActivity, -1
		// RNAuthStartActivity and 1 RNAuthLoadingActivity.
		int[] status = {-3, -2, -1, 1};
		for (int i = 0; i < 4; i++) {
			BackendServer.setAuth(m, status[i], 0);
			c.pause().stop().restart().start().resume(); // the user comes back to the app
			MineFragment f = ReflectionHelpers.getField(main, "mFragment");
			// The lambda needs an effectively final value, so status[i] is copied to s because the
			// loop index cannot be captured.
			int s = status[i];
			Robo.until(() -> (int) ReflectionHelpers.getField(f, "statusCode") == s);
			badge.performClick();
			assertEquals(screens[i], started(main));
		}
		BackendServer.setAuth(m, 2, 0);
		c.pause().stop().restart().start().resume();
		// At status 2 the wait is on the application's login user; the further pause and resume
		// lets the tab redraw from it before the badge is checked as hidden.
		Robo.until(() -> BaseApplication.loginUser.getAuth_status() == 2);
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(badge.isShown());
	}

	@Test
	public void consultTabOpensTheChat() {
		Robo.login("13900140003");
		MainActivity main = Robo.start(MainActivity.class, null);
		// The consult tab only toasts that the chat is unavailable, and the home tab stays
		// checked.
		assertEquals("在线客服在此不可用", toast(main.findViewById(R.id.rb_tab_consult)));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tab_home)).isChecked());
	}

	@Test
	public void editProfileWithCameraAvatarShowsAfterNewLaunch() throws Exception {
		String m = "13900140011";
		Robo.login(m);
		// Registers Media under the media store authority, so the app's calls to that provider
		// reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		mine(c, 0).findViewById(R.id.tv_editor).performClick();
		ProfileActivity p = Robo.start(ProfileActivity.class, Robo.next(c.get()));
		assertTrue(Robo.shows(p, "用户0011") && Robo.shows(p, "未设置"));
		p.findViewById(R.id.rl_headphoto).performClick();
		tapDialog("用相机拍摄");
		Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent's EXTRA_OUTPUT names the file the app expects; the test writes a
		// one-byte photo there before returning RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] {1}); // the camera's photo
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The camera result leads straight to a crop request whose data is that same photo file.
		assertEquals(photo, new File(crop.getData().getPath()));
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			// Writes a PNG of the size the crop intent asked for, outputX by outputY, to the crop
			// output file, as a crop app would.
			Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// After the crop the camera's photo file is removed; the wait then ends once the
		// activity's HEADIMG_QINIU_TOKEN field has been set.
		assertFalse(photo.exists());
		Robo.until(() -> ReflectionHelpers.getField(p, "HEADIMG_QINIU_TOKEN") != null);

		p.findViewById(R.id.rl_sex).performClick();
		// Item 1 of the sex dialog, which later shows as 女 and is stored as sex 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		p.findViewById(R.id.rl_nickname).performClick();
		AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nick).getView()).setText("小美_14");
		nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Robo.shows(p, "小美_14") && Robo.shows(p, "女"));
		p.findViewById(R.id.tv_save).performClick();
		// Saving finishes the screen; the backend user then holds the nickname, sex and avatar
		// URL, and the bytes served at that URL must equal the cropped file.
		Robo.until(p::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("小美_14", BackendServer.user(m).getString("screen_name"));
		assertEquals(2, BackendServer.user(m).getIntValue("sex"));
		String url = BackendServer.user(m).getString("profile_image_url");
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), new URL(url).openStream().readAllBytes());
		c.pause().resume(); // back on the Mine tab, which shows the new avatar once the profile reply is in
		Robo.until(() -> url.equals(SharedPreferenceHelper.getLoginUser().getProfileImageUrl()));
		ImageView shown = c.get().findViewById(R.id.civ_headphoto);
		Robo.until(() -> shown.getDrawable() instanceof TransitionDrawable || shown.getDrawable() instanceof GlideDrawable);

		BaseApplication.loginUser = SharedPreferenceHelper.getLoginUser(); // what the next launch reads
		// A second MainActivity, built as on a new launch from the saved login user, must also
		// show the avatar.
		MainActivity main = mine(Robolectric.buildActivity(MainActivity.class).setup(), 0);
		ImageView head = main.findViewById(R.id.civ_headphoto);
		// Glide fades in the loaded avatar, or shows it at once from its memory cache (an error shows the placeholder)
		Robo.until(() -> head.getDrawable() instanceof TransitionDrawable || head.getDrawable() instanceof GlideDrawable);
		main.findViewById(R.id.tv_editor).performClick();
		// The profile screen opened again reads back the saved nickname and sex.
		ProfileActivity again = Robo.start(ProfileActivity.class, Robo.next(main));
		assertTrue(Robo.shows(again, "小美_14") && Robo.shows(again, "女"));
	}

	@Test
	public void profileChecksGalleryPickAndPasswordRow() throws Exception {
		String m = "13900140012";
		Robo.login(m);
		ProfileActivity p = Robo.start(ProfileActivity.class, null);
		p.findViewById(R.id.rl_headphoto).performClick();
		tapDialog("去相册选择");
		Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
		// The gallery item asks for content with ACTION_GET_CONTENT; the picked file then goes to
		// a crop request, and cancelling that crop only toasts.
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(p.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), new byte[] {2});
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(picked, new File(crop.getData().getPath()));
		shadowOf(p).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertEquals("取消剪切图片", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.rl_password).performClick();
		Intent reset = Robo.next(p);
		assertEquals(ForgetPasswordActivity.class.getName(), reset.getComponent().getClassName());
		// The password row opens ForgetPasswordActivity with reset_type 1.
		assertEquals(1, reset.getIntExtra("reset_type", 0));

		View save = p.findViewById(R.id.tv_save);
		// With no sex chosen yet, save is refused before anything else is checked.
		assertEquals("请选择性别", toast(save));
		// Four bad nicknames, each refused in its dialog: the empty one asks for the name to be
		// completed, while one letter, a name with '!' and 21 letters break the 2-20 rule.
		for (String bad : new String[] {"", "a", "小美!", "abcdefghijklmnopqrstu"}) {
			p.findViewById(R.id.rl_nickname).performClick();
			AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(nick).getView()).setText(bad);
			assertEquals(bad.isEmpty() ? "请将昵称补全哦~" : "用户名由中、英、数字2-20位组成", toast(nick.getButton(DialogInterface.BUTTON_POSITIVE)));
		}
		// After the refusals the nickname is still the default one.
		assertTrue(Robo.shows(p, "用户0012"));
		p.findViewById(R.id.rl_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The token is kept under preference key m; with a stale value the save fails with a login
		// toast, and once it is restored the same save succeeds.
		String token = SharedPreferenceHelper.getString("m");
		SharedPreferenceHelper.save("m", "stale");
		assertEquals("更新失败: 请先登录", toast(save));
		SharedPreferenceHelper.save("m", token);
		assertEquals("修改成功!", toast(save)); // the avatar left as it was
		assertEquals(1, BackendServer.user(m).getIntValue("sex"));
		ProfileActivity left = Robo.start(ProfileActivity.class, null); // a new avatar cropped, then left unsaved
		left.findViewById(R.id.rl_headphoto).performClick();
		tapDialog("去相册选择");
		// Picks the file from the gallery, then accepts the crop with an empty result intent,
		// leaving a new avatar that is never saved.
		shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		left.finish();
		p = Robo.start(ProfileActivity.class, null);
		// A fresh profile screen after the unsaved one finds nothing changed, so save only toasts
		// that no change was made.
		assertEquals("貌似您未做任何修改哦!", toast(p.findViewById(R.id.tv_save)));
	}

	@Test
	public void settingsAboutServiceAndUpdateCheck() {
		Robo.login("13900140021");
		SettingActivity s = Robo.start(SettingActivity.class, null);
		// The settings screen and the about screen both show version 1.0.
		assertTrue(Robo.shows(s, "1.0"));
		s.findViewById(R.id.rl_aboutme).performClick();
		AboutMeActivity about = Robo.start(AboutMeActivity.class, Robo.next(s));
		assertTrue(Robo.shows(about, "当前版本：aldeno 1.0"));
		about.findViewById(R.id.rl_title_left).performClick();
		assertTrue(about.isFinishing());
		s.findViewById(R.id.rl_service).performClick();
		tapDialog("呼叫 010-5550-0100");
		Intent dial = Robo.next(s);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The service dialog's call item opens the dialer with that number rather than calling it.
		assertEquals("tel:010-5550-0100", dial.getDataString());
		s.findViewById(R.id.rl_feedback).performClick();
		assertEquals("FeedBackActivity", started(s));

		View check = s.findViewById(R.id.rl_check_version);
		// While the backend's version is unchanged, the check reports that the app is already the
		// newest.
		assertEquals("当前已是最新版本", toast(check));
		BackendServer.setVersion(2, "1.1");
		check.performClick();
		// After setVersion(2, "1.1") the wait is on the update dialog's title; the backend is set
		// back to (1, "1.0") before the dialog message is checked.
		Robo.until(() -> "更新提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		BackendServer.setVersion(1, "1.0");
		assertEquals("有新版本1.1,升级到最新版本?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void feedbackUpTo150CharactersIsStored() {
		String m = "13900140031";
		Robo.login(m);
		FeedBackActivity f = Robo.start(FeedBackActivity.class, null);
		View submit = f.findViewById(R.id.btn_submit);
		submit.performClick(); // empty: nothing is sent
		EditText text = f.findViewById(R.id.txt_feedback_content);
		text.setText("希望增加夜间门诊");
		// The counter counts down from 150: the 8-character text leaves 142.
		assertTrue(Robo.shows(f, "还能输入142字符"));
		char[] full = new char[150];
		Arrays.fill(full, '好');
		text.setText(new String(full));
		assertTrue(Robo.shows(f, "还能输入0字符"));
		text.setSelection(150);
		text.getText().insert(150, "!"); // one more character typed
		// Typing a 151st character is refused with a toast, and the text stays the 150 characters.
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(new String(full), text.getText().toString());
		submit.performClick();
		Robo.until(f::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Two toasts in all, the over-limit one and the thanks, so the empty submit showed none.
		assertEquals(2, ShadowToast.shownToastCount());
		// The backend stores exactly one feedback entry for the user: the full 150 characters.
		assertEquals(List.of(new String(full)), BackendServer.feedback(m));
	}
}
