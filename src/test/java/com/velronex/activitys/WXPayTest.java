/*
 * Checks the WeChat pay result screen for each error code set in WXAPIFactory.payErrCode. It
 * checks the alert text, then the TabHostActivity the screen starts with the code as wx_pay_state.
 * payErrCode is static and shared by the tests, so it is put back to -1 after each one.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velronex.activitys.wxapi.WXPayEntryActivity;
import com.velronex.testing.MallHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** WeChat pay result, through the WeChat SDK stand-in. */
public class WXPayTest extends MallHost {

	@After
	public void unpaidAgain() {
		WXAPIFactory.payErrCode = -1;
	}

	@Test
	public void unpaidShowsFailureThenTabHostWithMinusOne() {
		payResult("微信支付失败!", "-1");
	}

	@Test
	public void paidAndCancelledShowTheirOwnTextAndState() {
		// Both codes run in one test; the second run's alert replaces the first as the latest one
		// before it is read.
		WXAPIFactory.payErrCode = 0;
		payResult("微信支付成功!", "0");
		WXAPIFactory.payErrCode = -2;
		payResult("您取消了本次微信支付!", "-2");
	}

	private static void payResult(String text, String state) {
		Activity pay = open(WXPayEntryActivity.class);
		// The alert is already shown once setup returns, so it is read without waiting.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(TabHostActivity.class.getName(), next[0].getComponent().getClassName());
		// The state is the error code as a string, e.g. -2 gives "-2".
		assertEquals(state, next[0].getStringExtra("wx_pay_state"));
		assertTrue(pay.isFinishing());
	}
}
