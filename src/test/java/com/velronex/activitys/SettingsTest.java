/*
 * Covers the settings screen reached from the centre's my_select_area5 entry: the password form,
 * the contact and about screens, and logging out. settings logs in, opens the centre and returns
 * the screen its entry starts. change fills the three password fields and presses confirm. Every
 * screen opened from here is taken from nextStarted, so intents are read in the order the clicks
 * started them.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends MallHost {
	private static Activity settings() {
		login("13800000001", "123456");
		Activity my = open(MyMCMPActivity.class);
		my.findViewById(R.id.my_select_area5).performClick();
		return open(nextStarted());
	}

	private static void change(Activity a, String old, String pass, String confirm) {
		((EditText) a.findViewById(R.id.old_pass_input)).setText(old);
		((EditText) a.findViewById(R.id.new_pass_input)).setText(pass);
		((EditText) a.findViewById(R.id.confirm_pass_input)).setText(confirm);
		a.findViewById(R.id.confirm_updata_pass).performClick();
	}

	@Test
	public void changePasswordChecksFieldsThenChangesIt() {
		settings().findViewById(R.id.setting_password).performClick();
		Activity a = open(nextStarted());
		int shown = ShadowDialog.getShownDialogs().size();
		// Each row is old, new and confirm, then the alert expected; an empty field gives the same
		// alert whichever field it is, and a confirm unlike the new password comes last.
		String[][] mistakes = { { "", "111111", "111111", "请填写密码" }, { "123456", "", "111111", "请填写密码" },
				{ "123456", "111111", "", "请填写密码" }, { "123456", "111111", "222222", "新密码与旧密码不一致，请重新输入密码" } };
		for (String[] m : mistakes) {
			change(a, m[0], m[1], m[2]);
			assertEquals(m[3], LoginTest.alert());
		}
		// no progress dialog, so no request went out
		assertEquals(shown + mistakes.length, ShadowDialog.getShownDialogs().size());

		// A wrong old password passes the form's checks and is refused by the server.
		change(a, "654321", "111111", "111111");
		waitFor(() -> LoginTest.alert().equals("密码修改失败，原密码错误"));
		change(a, "123456", "111111", "111111");
		waitFor(() -> LoginTest.alert().equals("密码修改成功"));
		// Confirming the success alert finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		// The new password is stored in userInfo, and logging in with it must succeed because
		// login waits for the login screen to finish.
		assertEquals("111111", prefs().getString("password", null));
		login("13800000001", "111111");
	}

	@Test
	public void contactAboutAndLogOut() {
		Activity settings = settings();
		settings.findViewById(R.id.contact_mcmp).performClick();
		Activity contact = open(nextStarted());
		contact.findViewById(R.id.Scene_customer_service).performClick();
		// The whole URL is compared as one string, with the thisurl parameter left unencoded.
		assertEquals(HttpClientUtil.MOBILE_URL + "customer_service.php?thisurl=http://www.shop.example/mobile/ectouch.php?act=contact",
				nextStarted().getStringExtra("URL"));
		contact.findViewById(R.id.company_address).performClick();
		assertEquals(HttpClientUtil.MOBILE_URL + "ectouch.php?act=map&address=示例省示例市示例区", nextStarted().getStringExtra("URL"));

		settings.findViewById(R.id.about_mcmp).performClick();
		WebView web = open(nextStarted()).findViewById(R.id.advertising_webview);
		assertEquals(HttpClientUtil.MOBILE_URL + "mcmpstyle.php?is_app_client=1", shadowOf(web).getLastLoadedUrl());

		// Read before logging out, to check afterwards that the server no longer accepts it.
		String session = prefs().getString("session_id", null);
		settings.findViewById(R.id.exit_login_app).performClick();
		Intent[] home = new Intent[1];
		// A one-element array lets the lambda keep the intent that ended the wait, since a lambda
		// can capture only effectively final locals.
		waitFor(() -> (home[0] = nextStarted()) != null);
		assertEquals(TabHostActivity.class.getName(), home[0].getComponent().getClassName());
		// Logging out empties the userInfo preferences.
		assertTrue(prefs().getAll().isEmpty());
		String centre = HttpClientUtil.queryStringForGet(HttpClientUtil.URL + "method=my_center_info&session_id=" + session);
		// The old session must be refused by the server after logging out.
		assertTrue(centre, centre.contains("\"result_code\":\"-1\""));
	}
}
