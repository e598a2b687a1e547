/*
 * Exercises the account screens against BackendServer, checking each outcome in three places.
 * These are the toast or next Intent the screen produced, the records BackendServer holds, and
 * what the app keeps in BaseApplication and SharedPreferenceHelper. Each test starts its screen
 * with Robo.start, fills fields with type and clicks. toast and countdown wait until the screen
 * reacts, and gate opens a form from the intercept screen. After a registration or login,
 * assertLoggedIn ties the stored token, the remembered user and the next launch together.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: register, log in, reset the password, log out, the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast it leads to (at once for a form check, after the reply for a request). */
	private static String toast(View v) {
		// Clearing first matters: otherwise a toast left by an earlier click would end the wait at
		// once and its old text would be returned.
		ShadowToast.reset();
		v.performClick();
		Robo.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the send-code button and runs the clock until the first countdown tick shows. */
	private static String countdown(TextView button) {
		button.performClick();
		// Each pass advances the clock one second before looking, so the wait ends on the first
		// tick whose label carries a bracketed count.
		Robo.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return button.getText().toString().contains("(");
		});
		// While counting down the button stays disabled, which keeps a second click from sending
		// another code.
		assertFalse(button.isEnabled());
		return button.getText().toString();
	}

	/** Clicks the intercept screen's button showing the text; returns the Intent it starts. */
	private static Intent gate(InterceptActivity gate, String text) {
		View root = gate.findViewById(android.R.id.content);
		// Every touchable TextView with exactly that text is clicked, so the Intent read next is
		// the one that click started.
		for (View v : root.getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
			}
		}
		Intent next = Robo.next(gate);
		// Both intercept buttons must tag the Intent they start with this extra, or the assertion
		// fails.
		assertTrue(next.getBooleanExtra("fromIntercept", false));
		return next;
	}

	/** The next launch: where the splash screen goes. */
	private static String launch() {
		SharedPreferenceHelper.getFirstInStatus();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Four seconds of main-looper time carries the splash past its wait so that it starts its
		// next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return Robo.next(splash).getComponent().getClassName();
	}

	private static void assertLoggedIn(String mobile) {
		// The token BackendServer issued for this user must be the value the app stored under the
		// key "m".
		assertEquals(BackendServer.user(mobile).getString("token"), SharedPreferenceHelper.getString("m"));
		assertEquals(mobile, BaseApplication.loginUser.getPhone());
		assertEquals(mobile, SharedPreferenceHelper.getLoginUser().getPhone());
		// A fresh launch with a stored login must send the splash straight to MainActivity.
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void registerWithSmsCode() {
		String m = "13900060001";
		InterceptActivity gate = Robo.start(InterceptActivity.class, null);
		RegisterActivity reg = Robo.start(RegisterActivity.class, gate(gate, "立即注册"));
		type(reg, R.id.et_phone, m);
		// The bracketed count shows the send-code request was accepted and the countdown began.
		assertEquals("重新发送(59s)", countdown((TextView) reg.findViewById(R.id.tv_verifycode)));
		type(reg, R.id.et_password, "abc123");
		// The code is read back from BackendServer only after the countdown, when the send-code
		// request has reached it.
		type(reg, R.id.et_verify_code, BackendServer.lastCode(m));
		type(reg, R.id.et_invitation_code, "INV6");
		reg.findViewById(R.id.tv_submit).performClick();
		// The register screen finishes only after the server replies, so waiting on isFinishing
		// covers the whole request.
		Robo.until(reg::isFinishing);
		assertEquals(MainActivity.class.getName(), Robo.next(reg).getComponent().getClassName());
		// Registering from the intercept screen closes that screen too, so back does not return to
		// it.
		assertTrue(gate.isFinishing());
		// The invitation code typed into the form ends up on the user record under p_code.
		assertEquals("INV6", BackendServer.user(m).getString("p_code"));
		assertLoggedIn(m);
	}

	@Test
	public void registerChecksAndRefusals() {
		BackendServer.addUser("13900060002", "abc123");
		RegisterActivity reg = Robo.start(RegisterActivity.class, null);
		View code = reg.findViewById(R.id.tv_verifycode), submit = reg.findViewById(R.id.tv_submit);
		// The expected toasts follow the order of the form's checks: each step corrects only the
		// field the previous toast named, so every toast shows the first check still failing. For
		// example, 1230006 fails the local format check, while 13900060002 passes it and is
		// refused by the server because addUser already registered it.
		assertEquals("请输入手机号码", toast(code));
		type(reg, R.id.et_phone, "1230006");
		assertEquals("手机号码格式不正确", toast(code));
		type(reg, R.id.et_phone, "13900060002");
		assertEquals("发送验证码失败: 该手机号已注册", toast(code));
		type(reg, R.id.et_phone, "13900060003");
		assertEquals("请输入密码", toast(submit));
		type(reg, R.id.et_password, "abc");
		assertEquals("密码为6-16位字母或数字", toast(submit));
		type(reg, R.id.et_password, "abc123");
		assertEquals("请输入验证码", toast(submit));
		type(reg, R.id.et_verify_code, "000000");
		assertEquals("注册失败: 验证码错误", toast(submit));
		// Toggling the agreement box makes the agreement refusal replace the wrong-code one, so
		// that check runs before the request is answered.
		reg.findViewById(R.id.cb_registrationinstruction).performClick();
		assertEquals("请阅读用户注册协议~", toast(submit));
		// None of the refusals created the user or closed the form.
		assertNull(BackendServer.user("13900060003"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void readTheUserAgreement() throws Exception {
		RegisterActivity reg = Robo.start(RegisterActivity.class, null);
		reg.findViewById(R.id.txt_registrationinstruction).performClick();
		UserReadmeActivity readme = Robo.start(UserReadmeActivity.class, Robo.next(reg));
		assertTrue(Robo.shows(readme, "用户注册协议"));
		// The URL the WebView last loaded is fetched directly, so the check is on the agreement
		// text that page would show.
		String url = shadowOf((WebView) readme.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("注册即表示您同意"));
		// The title bar's left button closes the screen.
		readme.findViewById(R.id.rl_title_left).performClick();
		assertTrue(readme.isFinishing());
	}

	@Test
	public void logInFromTheIntercept() {
		String m = "13900060011";
		BackendServer.addUser(m, "abc123");
		InterceptActivity gate = Robo.start(InterceptActivity.class, null);
		LoginActivity login = Robo.start(LoginActivity.class, gate(gate, "登录"));
		type(login, R.id.et_username, m);
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.tv_login).performClick();
		// As with registration, a login started from the intercept screen finishes both screens
		// and opens MainActivity.
		Robo.until(login::isFinishing);
		assertEquals(MainActivity.class.getName(), Robo.next(login).getComponent().getClassName());
		assertTrue(gate.isFinishing());
		// The id kept for the logged-in user is the one BackendServer assigned.
		assertEquals(BackendServer.user(m).getLongValue("id"), BaseApplication.loginUser.getId());
		assertLoggedIn(m);
	}

	@Test
	public void logInChecksRefusalsAndReturnToCaller() {
		String m = "13900060012";
		BackendServer.addUser(m, "abc123");
		// Started with a plain Intent rather than from the intercept screen, so a successful login
		// should just finish and return to its caller.
		LoginActivity login = Robo.start(LoginActivity.class, new Intent());
		View go = login.findViewById(R.id.tv_login);
		assertEquals("请输入手机号码", toast(go));
		type(login, R.id.et_username, "2390006001");
		assertEquals("手机号码格式不正确", toast(go));
		type(login, R.id.et_username, "13900060013");
		assertEquals("请输入密码", toast(go));
		type(login, R.id.et_password, "abc123");
		// 13900060013 passes the format check but was never added, so the server answers that the
		// user does not exist.
		assertEquals("登录失败: 用户不存在", toast(go));
		type(login, R.id.et_username, m);
		type(login, R.id.et_password, "abc124");
		assertEquals("登录失败: 密码错误", toast(go));
		// Failed logins leave auto-login switched off.
		assertFalse(SharedPreferenceHelper.getAutoLoginStatus());
		type(login, R.id.et_password, "abc123");
		go.performClick();
		Robo.until(login::isFinishing);
		// No next screen is started: the login screen simply finishes and returns to whatever
		// opened it.
		assertNull(Robo.next(login));
		assertLoggedIn(m);
	}

	@Test
	public void resetForgottenPasswordFromLogin() {
		String m = "13900060021";
		BackendServer.addUser(m, "abc123");
		LoginActivity login = Robo.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_forget_password).performClick();
		ForgetPasswordActivity reset = Robo.start(ForgetPasswordActivity.class, Robo.next(login));
		assertTrue(Robo.shows(reset, "忘记密码"));
		type(reset, R.id.et_phone, m);
		// The reset screen's send button counts down with its own label text.
		assertEquals("获取验证码(59s)", countdown((TextView) reset.findViewById(R.id.btn_verifycode)));
		type(reset, R.id.et_password, "new456");
		type(reset, R.id.et_verify_code, BackendServer.lastCode(m));
		// On success the screen toasts and finishes at once, and the new password is what
		// BackendServer now stores.
		assertEquals("密码重置成功，请重新登录", toast(reset.findViewById(R.id.btn_submit)));
		assertTrue(reset.isFinishing());
		assertEquals("new456", BackendServer.user(m).getString("password"));
	}

	@Test
	public void resetPasswordFromProfileChecksAndRefusals() {
		String m = "13900060022";
		Robo.login(m);
		// reset_type 1 opens the change-password variant, titled differently and prefilled with
		// the logged-in phone.
		Intent intent = new Intent().putExtra("reset_type", 1);
		ForgetPasswordActivity reset = Robo.start(ForgetPasswordActivity.class, intent);
		assertTrue(Robo.shows(reset, "修改密码"));
		assertEquals(m, ((EditText) reset.findViewById(R.id.et_phone)).getText().toString());
		View send = reset.findViewById(R.id.btn_verifycode), submit = reset.findViewById(R.id.btn_submit);
		type(reset, R.id.et_password, "abc");
		assertEquals("密码为6-16位字母或数字", toast(submit));
		type(reset, R.id.et_password, "new456");
		assertEquals("请输入验证码", toast(submit));
		type(reset, R.id.et_verify_code, "000000");
		assertEquals("重置失败: 验证码错误", toast(submit));
		// The prefilled phone stays editable: an unregistered number is refused by the server, and
		// an empty field fails the local check before any request.
		type(reset, R.id.et_phone, "13900060023");
		assertEquals("发送验证码失败: 该手机号尚未注册", toast(send));
		type(reset, R.id.et_phone, "");
		assertEquals("请输入手机号码", toast(send));
		// None of the refused attempts changed the stored password, and the form stays open.
		assertEquals("abc123", BackendServer.user(m).getString("password"));
		assertFalse(reset.isFinishing());
	}

	@Test
	public void logOutFromSettings() {
		Robo.login("13900060031");
		MainActivity main = Robo.start(MainActivity.class, null);
		// MainActivity is kept so the test can check that logging out finishes it as well as the
		// settings screen.
		SettingActivity setting = Robo.start(SettingActivity.class, null);
		assertEquals("已退出账户！", toast(setting.findViewById(R.id.rl_exit)));
		assertEquals(InterceptActivity.class.getName(), Robo.next(setting).getComponent().getClassName());
		assertTrue(main.isFinishing() && setting.isFinishing());
		assertNull(BaseApplication.loginUser);
		assertNull(SharedPreferenceHelper.getLoginUser());
		// After logout the stored token reads back as an empty string.
		assertEquals("", SharedPreferenceHelper.getString("m"));
		assertFalse(SharedPreferenceHelper.getAutoLoginStatus()); // the next launch goes to the intercept screen
	}
}
