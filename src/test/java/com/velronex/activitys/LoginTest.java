/*
 * Checks the login screen. Field errors raise an alert without any request, and a wrong password
 * is rejected by the server. A successful login stores session and user details in preferences and
 * sends the cart refresh broadcast. The links open the registration, bulk registration and
 * password recovery pages. alert returns the latest alert's message even after it closes, so
 * callers assert right after a synchronous check or wait for the text they expect.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends MallHost {
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void tryLogin(Activity login, String phone, String pass) {
		((EditText) login.findViewById(R.id.phone_input)).setText(phone);
		((EditText) login.findViewById(R.id.password_input)).setText(pass);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void loginFromMyTabChecksFieldsThenStoresSession() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		tabs.findViewById(R.id.main_tab_settings).performClick();
		Activity login = open(nextStarted());
		assertTrue(login instanceof McmpLoginActivity);
		// Counts the dialogs shown so far, so that afterwards only the four error alerts may have
		// been added.
		int shown = ShadowDialog.getShownDialogs().size();

		// Each row holds a phone, a password and the expected alert. Ten and twelve digit numbers
		// both fail the format check that eleven digits pass.
		String[][] mistakes = { { "", "123456", "请填写手机号码" }, { "1380000000", "123456", "手机号码格式不正确" },
				{ "138000000012", "123456", "手机号码格式不正确" },
				{ "13800000001", "", "请填写密码" } };
		for (String[] m : mistakes) {
			tryLogin(login, m[0], m[1]);
			assertEquals(m[2], alert());
		}
		// no progress dialog, so no request went out
		assertEquals(shown + mistakes.length, ShadowDialog.getShownDialogs().size());

		tryLogin(login, "13800000001", "654321");
		// The wrong password is checked by the server, so the test waits for its alert. The screen
		// stays open and no preference is written.
		waitFor(() -> alert().equals("手机号或密码错误"));
		assertFalse(login.isFinishing());
		assertTrue(prefs().getAll().isEmpty());

		tryLogin(login, "13800000001", "123456");
		waitFor(login::isFinishing);
		// On success the screen finishes, and preferences hold a 32-character session id along
		// with the user details and saved credentials.
		assertEquals(32, prefs().getString("session_id", "").length());
		assertEquals("1", prefs().getString("user_id", null));
		assertEquals("13800000001", prefs().getString("tel_num", null));
		assertEquals("13900000000", prefs().getString("referee_mobile", null));
		assertEquals("4", prefs().getString("order_num", null));
		assertEquals("13800000001", prefs().getString("username", null));
		assertEquals("123456", prefs().getString("password", null));
		// The Refrense_shopcat broadcast must be among those sent so far.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "Refrense_shopcat".equals(i.getAction())));
	}

	@Test
	public void linksOpenRegistrationBulkRegistrationAndPasswordRecovery() {
		Activity login = open(McmpLoginActivity.class);
		int[] links = { R.id.register_text, R.id.wholesale_text, R.id.search_pass_text };
		// The bulk registration page is BIG_URL followed directly by "act=register".
		String[] pages = { HttpClientUtil.MOBILE_URL + "user.php?act=register", HttpClientUtil.BIG_URL + "act=register",
				HttpClientUtil.MOBILE_URL + "user.php?act=get_password" };
		for (int k = 0; k < links.length; k++) {
			login.findViewById(links[k]).performClick();
			// Opening each started intent shows the URL the web view actually loaded.
			WebView web = open(nextStarted()).findViewById(R.id.advertising_webview);
			assertEquals(pages[k], shadowOf(web).getLastLoadedUrl());
		}
	}
}
