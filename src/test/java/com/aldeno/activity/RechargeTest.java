/*
 * Drives the recharge screen under Robolectric: the pay button stays unclickable until a payment
 * channel row is tapped, and goPay then types an amount and taps that button. Each test then
 * checks that a payment which does not complete leaves the logged-in user's balance on the backend
 * at zero.
 */
package com.aldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.aldeno.R;
import com.aldeno.Robo;
import com.aldeno.backend.BackendServer;
import com.aldeno.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	static void goPay(RechargeActivity a, String money) {
		((EditText) a.findViewById(R.id.et_money)).setText(money);
		a.findViewById(R.id.tv_go_pay).performClick();
	}

	@Test
	public void weChatRechargeAnswersUnpaid() {
		Robo.login("13900010011");
		RechargeActivity a = Robo.start(RechargeActivity.class, null);
		// No channel has been chosen yet, so paying must not be possible.
		assertFalse(a.findViewById(R.id.tv_go_pay).isClickable());
		a.findViewById(R.id.rl_wx_pay).performClick();
		assertTrue(a.findViewById(R.id.tv_go_pay).isClickable());
		goPay(a, "100");
		Robo.start(WXPayEntryActivity.class, OrderPayModeTest.nextScreen(a));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// signum is 0 only when the BigDecimal is exactly zero, whatever its scale, so both 0 and
		// 0.00 pass.
		assertEquals(0, BackendServer.user("13900010011").getBigDecimal("balance").signum());
		// The static flag on MyAccountActivity must stay false after a payment that failed.
		assertFalse(MyAccountActivity.isRecharged);
	}

	@Test
	public void amountChecksThenUnionPayAnswersUnpaid() {
		Robo.login("13900010012");
		RechargeActivity a = Robo.start(RechargeActivity.class, null);
		a.findViewById(R.id.rl_yl_pay).performClick();
		goPay(a, "");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// A leading zero, as in "05", is expected to be refused as an illegal amount, while "50"
		// below passes these checks.
		goPay(a, "05");
		assertEquals("金额非法", ShadowToast.getTextOfLatestToast());
		goPay(a, "50");
		Robo.until(() -> OrderPayModeTest.dialogShows(OrderPayModeTest.PLUGIN));
		assertEquals(0, BackendServer.user("13900010012").getBigDecimal("balance").signum());
	}
}
