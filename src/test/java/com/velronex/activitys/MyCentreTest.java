/*
 * Drives the personal-centre tab of TabHostActivity against the mall server started by MallHost.
 * Each test logs in through the login screen, opens the centre, and checks one of three things:
 * its figures and badges, the intents its entries start, or its back-key behaviour. The helpers
 * turn the screen into strings: text reads one view or gives "hidden", figures joins the FIGURES
 * views in array order, and started clicks a view and renders the intent it launched. Figures come
 * from background requests and change after a reload, by broadcast or tab tap, so each check waits
 * on the main looper with waitFor.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCentreTest extends MallHost {
	/**
	 * Reordering this array changes every expected string built by figures, since they are joined
	 * in this order.
	 */
	private static final int[] FIGURES = { R.id.phone_num, R.id.vip_top_textView, R.id.collection_textView, R.id.integral_textView,
			R.id.hongbao_textView, R.id.receipt_prompt, R.id.deliver_prompt, R.id.payment_prompt, R.id.comment_prompt };

	/** Logs in, starts the app and opens the "my" tab. */
	private static Activity centre(String phone, String pass) {
		login(phone, pass);
		// setup brings the tab host up to resumed, so the tab click below can make the centre its
		// current child activity.
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		tabs.findViewById(R.id.main_tab_settings).performClick();
		return tabs.getCurrentActivity();
	}

	private static String text(Activity a, int id) {
		TextView v = a.findViewById(id);
		// A hidden badge yields the word hidden rather than its stale text, so an expected string
		// can tell a hidden badge from a shown one.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "hidden";
	}

	/** Phone, rank, collection, points, bonuses, then the badges to receive, to ship, to pay, to comment. */
	private static String figures(Activity my) {
		String s = "";
		for (int id : FIGURES) {
			// Nine values are joined with a trailing space each, and trim removes only the last
			// one.
			s += text(my, id) + " ";
		}
		return s.trim();
	}

	private static void collect(String goodsId) {
		// Goes straight to the server with the stored session, so the centre's shown count stays
		// the same until something makes it reload.
		HttpClientUtil.queryStringForGet(HttpClientUtil.URL + "method=collect_goods&session_id="
				+ prefs().getString("session_id", null) + "&goods_id=" + goodsId);
	}

	@Test
	public void figuresAndBadgesFollowTheStandInAndReload() {
		Activity my = centre("13800000001", "123456");
		assertTrue(my instanceof MyMCMPActivity);
		// The figures arrive from a background request, so the phone number is waited for before
		// the whole line is compared.
		waitFor(() -> text(my, R.id.phone_num).equals("13800000001"));
		assertEquals("13800000001 VIP会员 收藏的商品(2) 1280 2 1 1 1 1", figures(my));

		collect("2");
		// Collecting goods 2 moves the server's count from 2 to 3, and the refrence_UI broadcast
		// makes the centre reload it.
		app().sendBroadcast(new Intent("refrence_UI"));
		waitFor(() -> text(my, R.id.collection_textView).equals("收藏的商品(3)"));
		collect("3");
		// Tapping the already selected my tab is a second reload path, taking the count from 3 to
		// 4.
		my.getParent().findViewById(R.id.main_tab_settings).performClick(); // sends Refrense_mymcmp
		waitFor(() -> text(my, R.id.collection_textView).equals("收藏的商品(4)"));

		// Logging in as another user while the centre is open must replace every figure; this
		// user's four badge counts are hidden and the points read 0.
		login("13800000002", "654321"); // sends Refrense_shopcat
		waitFor(() -> text(my, R.id.phone_num).equals("13800000002"));
		assertEquals("13800000002 注册用户 收藏的商品(0) 0 1 hidden hidden hidden hidden", figures(my));

		String[] actions = { "receipt_prompt", "deliver_prompt", "payment_prompt", "comment_prompt" };
		for (int k = 0; k < actions.length; k++) {
			// Each badge action carries its count as a string: k = 0 sends receipt_prompt with
			// "2", up to comment_prompt with "5", so the tail reads the bonus figure 1 followed by
			// 2 3 4 5.
			app().sendBroadcast(new Intent(actions[k]).putExtra("count", "" + (k + 2)));
		}
		waitFor(() -> figures(my).endsWith(" 1 2 3 4 5"));
		// A count of "0" hides the badge instead of showing 0.
		app().sendBroadcast(new Intent("deliver_prompt").putExtra("count", "0"));
		waitFor(() -> figures(my).endsWith(" 1 2 hidden 4 5"));
	}

	@Test
	public void anExpiredSessionClosesTheProgressDialog() {
		login("13800000001", "123456");
		// The reset comes after login, so the session id already stored in preferences is no
		// longer known to the server when the centre asks for its info.
		SERVER.reset(); // drops the session: my_center_info answers 请先登录
		open(MyMCMPActivity.class);
		// Passes once the latest dialog is dismissed; if the error reply left it showing, waitFor
		// fails after 15 seconds.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String started(Activity my, int id) {
		my.findViewById(id).performClick();
		Intent i = nextStarted();
		// Launches of a component render as the short class name; implicit ones render as action
		// and data, e.g. "android.intent.action.CALL tel:400-000-0000".
		String s = i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
		if (i.getExtras() != null) {
			// Each extra is appended as " key=value", e.g. type_num 1 gives ".OrderTabListActivity
			// type_num=1".
			for (String key : i.getExtras().keySet()) {
				s += " " + key + "=" + i.getExtras().get(key);
			}
		}
		return s;
	}

	@Test
	public void entriesOpenTheirScreensAndBackTwiceCloses() {
		Activity my = centre("13800000001", "123456");
		// The query part that both web entries below put into their URL extra.
		String login = "act=app_login&username=13800000001&password=MTIzNDU2"; // Base64 of 123456
		assertEquals(".OrderTabListActivity", started(my, R.id.my_select_area1));
		assertEquals(".OrderTabListActivity big_order=&big_order=1", started(my, R.id.my_select_area2));
		assertEquals(".OrderTabListActivity type_num=1", started(my, R.id.mymcmp_receive_goods_layout));
		assertEquals(".OrderTabListActivity type_num=2", started(my, R.id.mymcmp_send_goods_layout));
		assertEquals(".OrderTabListActivity type_num=3", started(my, R.id.mymcmp_pay_price_layout));
		assertEquals(".OrderTabListActivity type_num=4", started(my, R.id.mymcmp_comment_layout));
		assertEquals(".SettingAddressActivity", started(my, R.id.my_select_area3));
		assertEquals(".AdvertisingWebViewActivity URL=" + HttpClientUtil.BIG_URL + login + "&type=10",
				started(my, R.id.my_select_area4));
		assertEquals(".AdvertisingWebViewActivity URL=" + HttpClientUtil.MOBILE_URL + "app_web_in.php?" + login + "&type=1",
				started(my, R.id.my_integral_linear));
		assertEquals(".McmpSettingActivity", started(my, R.id.my_select_area5));
		assertEquals("android.intent.action.CALL tel:400-000-0000", started(my, R.id.service_phone_textView));
		assertEquals(".CollectGoodsActivity", started(my, R.id.collection_textView));
		assertEquals(".MyBounsActivity", started(my, R.id.my_hongbao_linear));

		// The same ACTION_DOWN event is reused for every press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		my.dispatchKeyEvent(back);
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 3100 ms makes the next press toast a second time instead of closing the app.
		settle(3100); // the app reads the wall clock
		my.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(my.isFinishing() || my.getParent().isFinishing());
		// A third press soon after the second finishes both the centre and its tab host parent.
		my.dispatchKeyEvent(back);
		assertTrue(my.isFinishing() && my.getParent().isFinishing());
	}
}
