/*
 * Holds two network checks under Robolectric. A login attempt with no active network is expected
 * to stop with a toast before any session is saved. A request sent while logged in is expected to
 * log its reply at error level and also write it to the file named by MyLogPrinter's
 * LOG_FILE_PATH.
 */
package com.aldeno.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.EditText;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.activity.LoginActivity;
import com.aldeno.backend.BackendServer;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.tools.MyLogPrinter;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void withoutNetworkTheRequestStopsOnTheOfflinePath() {
		BackendServer.start();
		// The user exists on the backend, so only the missing network can stop this login.
		BackendServer.addUser("13900040001", "abc123");
		LoginActivity login = Robo.start(LoginActivity.class, null);
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info makes the device look offline to any code that asks
		// ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) login.findViewById(R.id.et_username)).setText("13900040001");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		login.findViewById(R.id.tv_login).performClick();
		Robo.until(() -> "请先连接网络再进行操作".equals(ShadowToast.getTextOfLatestToast()));
		// The stored "m" value staying empty and the screen not finishing both show that the login
		// never went through.
		assertEquals("", SharedPreferenceHelper.getString("m"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aReplyIsLoggedAtErrorLevelAndSavedToTheLogFile() throws Exception {
		Robo.login("13900040002");
		LoginActivity login = Robo.start(LoginActivity.class, null);
		NetworkManager.sendIMEIData("13900040002", login);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) DataRequestTask.THREAD_POOL_EXECUTOR;
		Robo.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("response =")));
		// The file is read only after every task in the request pool has finished, so a write
		// still running there can't be missed.
		Robo.until(() -> pool.getActiveCount() == 0);
		File file = new File((String) ReflectionHelpers.getStaticField(MyLogPrinter.class, "LOG_FILE_PATH"));
		// The saved line is expected to hold the "-[M]" marker in front of the response text.
		assertTrue(file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("-[M]response ="));
	}
}
