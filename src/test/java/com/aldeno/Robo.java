package com.aldeno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.User;
import com.aldeno.net.DataRequestTask;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the backend replacement, the main looper run until a reply arrives, a logged-in user. */
public final class Robo {
	static {
		BackendServer.start();
	}

	private Robo() {
	}

	/** Runs the main looper until the condition holds (replies come from the backend on worker threads). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A user registered on the backend and saved as the app's login user, as LoginActivity leaves it. */
	public static User login(String mobile) {
		BackendServer.start();
		// Replies to an earlier test's requests land before this user is set, not after.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) DataRequestTask.THREAD_POOL_EXECUTOR;
		until(() -> pool.getActiveCount() == 0);
		JSONObject record = BackendServer.user(mobile);
		if (record == null) {
			record = BackendServer.addUser(mobile, "abc123");
		}
		User user = new User(record);
		SharedPreferenceHelper.saveLoginUser(user);
		SharedPreferenceHelper.save("m", record.getString("token"));
		SharedPreferenceHelper.setAutoLoginStatus(true);
		BaseApplication.loginUser = user;
		return user;
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Whether the view tree shows a TextView whose text contains the given text. */
	public static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}
}
