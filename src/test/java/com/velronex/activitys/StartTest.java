/*
 * Starts the whole app through TabHostActivity against the seeded mall server and checks three
 * tabs. The home tab shows seed goods and the all-goods tab fills a grid. The cart and my tabs
 * start the login screen until a session exists. Once logged in, both reload on every tap, so a
 * change made by a direct API call shows after the next tap.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.RadioButton;

import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends MallHost {
	@Test
	public void startShowsHomeWithSeedGoodsThenAllGoodsTab() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		// The seed good's name comes from a background request, so it is waited for before the
		// screen is read.
		waitFor(() -> texts(tabs.getWindow().getDecorView()).contains("美孚1号 0W-40 全合成机油"));
		String screen = texts(tabs.getWindow().getDecorView());
		assertTrue(screen, screen.contains("最低价：¥120.00"));
		assertTrue(screen, screen.contains("推荐") && screen.contains("美车美品") && screen.contains("我的美车"));
		assertTrue(tabs.getCurrentActivity() instanceof WebViewActivityTest);

		((RadioButton) tabs.findViewById(R.id.main_tab_myExam)).setChecked(true);
		assertTrue(tabs.getCurrentActivity() instanceof CommoditySearchActivity);
		GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) tabs.getCurrentActivity()
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The grid's adapter is null until the reply arrives; the first page holds 10 goods.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals(10, grid.getAdapter().getCount());
	}

	@Test
	public void cartAndMyTabsAskForLoginThenShowAndReloadOnEveryTap() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		for (int tab : new int[] { R.id.main_tab_message, R.id.main_tab_settings }) {
			// Without a session each of these tabs starts the login screen.
			tabs.findViewById(tab).performClick();
			assertEquals(McmpLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		login("13800000001", "123456");
		// Built after login so the direct API calls below use the session the app stored.
		String session = "&session_id=" + prefs().getString("session_id", null);
		tabs.findViewById(R.id.main_tab_message).performClick();
		waitFor(() -> texts(tabs.getCurrentActivity().getWindow().getDecorView()).contains("共2件商品"));
		// One more good moves the cart total from 2 to 3 items, shown after the next tap.
		HttpClientUtil.queryStringForGet(HttpClientUtil.URL + "method=add_cart&goods_id=19&goods_num=1" + session);
		tabs.findViewById(R.id.main_tab_message).performClick();
		waitFor(() -> texts(tabs.getCurrentActivity().getWindow().getDecorView()).contains("共3件商品"));
		tabs.findViewById(R.id.main_tab_settings).performClick();
		waitFor(() -> texts(tabs.getCurrentActivity().getWindow().getDecorView()).contains("收藏的商品(2)"));
		// Removing collected good 17 moves the collection from 2 to 1.
		HttpClientUtil.queryStringForGet(HttpClientUtil.URL + "method=cancel_collect_goods&goods_id=17" + session);
		tabs.findViewById(R.id.main_tab_settings).performClick();
		waitFor(() -> texts(tabs.getCurrentActivity().getWindow().getDecorView()).contains("收藏的商品(1)"));
		assertTrue(tabs.getCurrentActivity() instanceof MyMCMPActivity);
	}
}
