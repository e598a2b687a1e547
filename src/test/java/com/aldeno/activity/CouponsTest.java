/*
 * Covers claiming coupons by scanning a QR code and managing them in the coupon list. scan follows
 * the home tab's scan icon to CaptureActivity and feeds its camera a preview frame built by frame,
 * so decoding runs on real pixels. openList waits until the list holds a given number of rows.
 * After Robo.login the user already has one coupon, which is why a single claim leaves two.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.application.BaseApplication;
import com.aldeno.backend.BackendServer;
import com.aldeno.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/** An NV21 preview frame (ShadowCamera's 640x480) showing the QR code of text, or a blank frame for null. */
	static byte[] frame(String text) throws Exception {
		// NV21 is a full-size luma plane followed by a half-size chroma plane: 640*480 = 307200
		// luma bytes plus 153600 chroma bytes, 460800 in all.
		byte[] f = new byte[640 * 480 * 3 / 2];
		// Filling with 255 turns every luma byte white, so for null text the frame holds nothing
		// to decode.
		Arrays.fill(f, (byte) 255);
		if (text != null) {
			// The 400x400 code is centred by the offsets 120 = (640-400)/2 and 40 = (480-400)/2;
			// only luma is written, and the last index, 439*640+519 = 281479, stays below 307200.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++)
				for (int x = 0; x < 400; x++)
					if (m.get(x, y)) f[(y + 40) * 640 + x + 120] = 0;
		}
		return f;
	}

	/** Opens the capture screen from the home tab's scan icon and shows it the frame; returns the capture screen. */
	static CaptureActivity scan(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.iv_scan_code).performClick();
		Intent i = Robo.next(main);
		assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
		CaptureActivity c = Robo.start(CaptureActivity.class, i);
		// The camera is a private field of the capture screen, read by reflection to reach the
		// shadow that delivers preview frames.
		Camera cam = ReflectionHelpers.getField(c, "camera");
		shadowOf(cam).invokePreviewCallback(frame(text));
		return c;
	}

	static CouponsListActivity openList(int rows) {
		CouponsListActivity a = Robo.start(CouponsListActivity.class, null);
		// Reaching the expected row count signals that the list's request has come back and the
		// adapter is filled.
		Robo.until(() -> ((ListView) a.findViewById(R.id.lv_order)).getCount() == rows);
		return a;
	}

	@Test
	public void scanClaimsCouponAndShowsItInTheList() throws Exception {
		Robo.login("13900160001");
		MainActivity main = Robo.start(MainActivity.class, null);
		CaptureActivity c = scan(main, null);
		// The blank frame holds no code, so the capture screen stays open.
		assertFalse(c.isFinishing());
		Camera cam = ReflectionHelpers.getField(c, "camera");
		shadowOf(cam).invokePreviewCallback(frame("MFQ50"));
		// Decoding runs inside the preview callback, so the screen has already finished by the
		// time the call returns.
		assertTrue(c.isFinishing());
		// The loading dialog shows first; the claim's answer follows it.
		Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "优惠券领取成功！是否立即查看？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The claimed code is stored as the user's first coupon.
		assertEquals("MFQ50", BackendServer.coupons("13900160001").get(0).getString("code"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.until(() -> true);
		Intent list = Robo.next(main);
		assertEquals(CouponsListActivity.class.getName(), list.getComponent().getClassName());
		// Two rows: the coupon the user already had plus the one just claimed.
		CouponsListActivity a = openList(2);
		assertTrue(Robo.shows(a, "500"));
	}

	@Test
	public void scanNeedsLoginAndRefusesBadOrRepeatedCodes() throws Exception {
		// With no user logged in, the scan icon leads to the login screen instead of the capture
		// screen.
		BaseApplication.loginUser = null;
		MainActivity main = Robo.start(MainActivity.class, null);
		main.findViewById(R.id.iv_scan_code).performClick();
		assertEquals(LoginActivity.class.getName(), Robo.next(main).getComponent().getClassName());

		Robo.login("13900160002");
		scan(main, "NOSUCH");
		Robo.until(() -> "获取失败: 兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
		scan(main, "MFQ100");
		// The wait is on the server's count, because a successful claim ends in a dialog rather
		// than a toast.
		Robo.until(() -> BackendServer.coupons("13900160002").size() == 2);
		scan(main, "MFQ100");
		Robo.until(() -> "获取失败: 您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, BackendServer.coupons("13900160002").size());
	}

	@Test
	public void swipeAndConfirmDeletesCoupon() {
		Robo.login("13900160003");
		String kept = BackendServer.coupons("13900160003").get(0).getString("coupon_num");
		// The added coupon becomes row 0: the coupon read before adding is the one left after that
		// row is deleted.
		BackendServer.addCoupon("13900160003", 30, 300, 10);
		CouponsListActivity a = openList(2);
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		View row = lv.getChildAt(0), content = ((ViewGroup) row.findViewById(R.id.swipelayout)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A 200 px leftward drag at y 40, from 300 through 250 to 100 and then up, opens the row's
		// swipe layout.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 250 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_UP, 100 } })
			row.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 40, 0));
		View del = row.findViewById(R.id.bt_delete);
		assertEquals(-80, content.getLeft()); // the 80dp delete button shows
		del.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除此券", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row disappears only once the delete request has been answered.
		Robo.until(() -> lv.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, BackendServer.coupons("13900160003").get(0).getString("coupon_num"));
		assertEquals(1, BackendServer.coupons("13900160003").size());
	}

	@Test
	public void cancelKeepsCouponAndEmptyListShowsNoRecord() {
		Robo.login("13900160004");
		CouponsListActivity a = openList(1);
		ListView lv = (ListView) a.findViewById(R.id.lv_order);
		lv.getChildAt(0).findViewById(R.id.bt_delete).performClick();
		// Cancel leaves both the list and the server unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Robo.until(() -> true);
		assertEquals(1, lv.getCount());
		assertEquals(1, BackendServer.coupons("13900160004").size());

		// Marking the only coupon used removes it from what the list shows, so the new screen
		// shows its no-record view and raises no toast.
		BackendServer.coupons("13900160004").get(0).put("used", 1);
		CouponsListActivity b = Robo.start(CouponsListActivity.class, null);
		Robo.until(() -> b.findViewById(R.id.rl_uno_record).getVisibility() == View.VISIBLE);
		assertTrue(Robo.shows(b, "暂无优惠券"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
