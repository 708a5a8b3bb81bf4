/*
 * Exercises the order lists opened from the personal centre: OrderTabListActivity's pager of five
 * pages, paging by pull-up, the reload broadcasts, and the counts sent back to the centre's
 * badges. centre logs in as the seed user and keeps the centre in a field for badge and click to
 * read later. It can also submit extra unpaid orders through the server API. click turns a centre
 * entry into the order screen it starts. Pages are reached through the pager's
 * FragmentPagerAdapter, and row counts are read from the adapter wrapped inside each
 * pull-to-refresh list's HeaderViewListAdapter.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class OrdersTest extends MallHost {
	/**
	 * Set by centre or directly by a test; badge and click read it, so one of those must run
	 * first.
	 */
	private MyMCMPActivity centre;

	/** Logs in as the seed user with 4 orders, opens the centre, then submits unpaid orders of the given goods. */
	private void centre(String... goods) {
		login("13800000001", "123456");
		centre = open(MyMCMPActivity.class);
		// Waits for the centre's first load, whose to-pay badge is 1, before any orders are added,
		// so that load reflects the seed data.
		waitFor(() -> "1".equals(badge(R.id.payment_prompt)));
		for (String ids : goods) {
			// goods_will_buy_num mirrors goods_ids with each id replaced by 1: "19;21" gives
			// "1;1", one of each good.
			HttpClientUtil.queryStringForGet(HttpClientUtil.URL + "method=order_submit&address_id=1&pay_method=1&session_id="
					+ prefs().getString("session_id", "") + "&goods_ids=" + ids + "&goods_will_buy_num=" + ids.replaceAll("\\d+", "1"));
		}
	}

	private String badge(int id) {
		TextView t = (TextView) centre.findViewById(id);
		// Hidden badges read as an empty string, not as their last text.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private OrderTabListActivity click(int id) {
		centre.findViewById(id).performClick();
		return open(nextStarted());
	}

	/** Page n of the order pager (0 all, 1 to receive, 2 to ship, 3 to pay, 4 to comment). */
	private static View page(OrderTabListActivity tabs, int n) {
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.order_list_webview_viewpager);
		// The page's view can be null before its fragment is laid out, so callers check for null
		// before reading texts or lists.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(n).getView();
	}

	private static String shown(OrderTabListActivity tabs, int n, String text) {
		waitFor(() -> page(tabs, n) != null && texts(page(tabs, n)).contains(text));
		return texts(page(tabs, n));
	}

	/**
	 * Indexed by page number, not by the ids' names: page 1 uses listView_five and page 4 uses
	 * listView_two.
	 */
	private static final int[] LISTS = { R.id.order_list_listView_one, R.id.order_list_listView_five, R.id.order_list_listView_four,
			R.id.order_list_listView_three, R.id.order_list_listView_two };

	private static PullToRefreshListView ptr(OrderTabListActivity tabs, int n) {
		return (PullToRefreshListView) page(tabs, n).findViewById(LISTS[n]);
	}

	private static int rows(OrderTabListActivity tabs, int n) {
		// The wrapped adapter's count leaves out the header and footer views, so it equals the
		// order rows shown.
		return ((HeaderViewListAdapter) ptr(tabs, n).getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Pulls up at the end of page n's list and waits for it to hold the given rows. */
	private static void pullUp(OrderTabListActivity tabs, int n, int count) {
		PullToRefreshListView ptr = ptr(tabs, n);
		// Ten scrolls of 400 pixels bring the list to its end, so the drag below is taken as a
		// pull at the bottom.
		for (int i = 0; i < 10; i++) {
			ptr.getRefreshableView().scrollListBy(400);
		}
		// Starts 10 pixels above the list's bottom edge and moves up by 400 pixels.
		drag(ptr, ptr.getWidth() / 2, ptr.getHeight() - 10, -400);
		waitFor(() -> rows(tabs, n) == count);
	}

	@Test
	public void centreOpensOrdersByTabAndATapShowsTheOrdersGoods() {
		centre("19;21");
		OrderTabListActivity tabs = click(R.id.my_select_area1);
		// texts puts each shown text on its own line, hence the \n between the fields of one
		// order.
		String all = shown(tabs, 0, "20151004000004\n订单金额：¥\n1050.00\n订单状态：\n已确认,\n已付款,\n未发货");
		assertTrue(all, all.contains("未确认,\n未付款,\n未发货"));
		// The four seed orders plus the one centre submitted.
		assertEquals(5, rows(tabs, 0));
		// each tab lists its own type: one seed order each, and the new one to pay
		int[] tab = { 0, R.id.tab_wait_goods, R.id.tab_wait_delivery, R.id.tab_pay_price, R.id.wait_comment };
		// Index 0 is left empty so n matches the page number; page 3 holds the seed order to pay
		// and the new one, hence 2 rows there.
		String[] sn = { "", "20151003000003", "20151004000004", "20151002000002", "20151001000001" };
		String[] status = { "", "已确认,\n已付款,\n已发货", "已确认,\n已付款,\n未发货", "未确认,\n未付款,\n未发货", "已确认,\n已付款,\n确认收货" };
		for (int n = 1; n < 5; n++) {
			tabs.findViewById(tab[n]).performClick();
			assertTrue(((RadioButton) tabs.findViewById(tab[n])).isChecked());
			String shown = shown(tabs, n, status[n]);
			assertTrue(shown, shown.contains(sn[n]) && rows(tabs, n) == (n == 3 ? 2 : 1));
		}

		// the count broadcasts reach the centre's badges: 2 orders to pay now (the centre showed 1)
		waitFor(() -> "2".equals(badge(R.id.payment_prompt)));

		// a tap on the newest order opens its goods
		ListView list = ptr(tabs, 0).getRefreshableView();
		list.performItemClick(null, 1, 0);
		OrderStateActivity state = open(nextStarted());
		waitFor(() -> texts(state.findViewById(R.id.order_state_listView)).contains("龟牌内饰清洁剂"));
		String goods = texts(state.findViewById(R.id.order_state_listView));
		// The order from centre("19;21") holds two goods, one of each; one is matched by name and
		// price, the other by price and quantity.
		assertTrue(goods, goods.contains("3M 玻璃水 零下25度\n¥15.00\nx1") && goods.contains("¥28.00\nx1"));
	}

	@Test
	public void toPayOpensOnItsTabCountsReachTheCentreAndPullingUpAppendsThePage() {
		// Ten new unpaid orders plus the seed one make 11 to pay, one more than the 10 rows the
		// first page shows.
		centre("19", "19", "19", "19", "19", "19", "19", "19", "19", "19");
		OrderTabListActivity tabs = click(R.id.mymcmp_pay_price_layout);
		assertTrue(((RadioButton) tabs.findViewById(R.id.tab_pay_price)).isChecked());
		shown(tabs, 3, "未付款,");
		waitFor(() -> rows(tabs, 3) == 10);
		// The centre's badge is expected to read 10 here, the size of the loaded page.
		waitFor(() -> "10".equals(badge(R.id.payment_prompt)));
		boolean deliver = false;
		// ORs over every recorded broadcast, so any deliver_prompt with count "1" passes.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			deliver |= sent.getAction().equals("deliver_prompt") && "1".equals(sent.getStringExtra("count"));
		}
		assertTrue(deliver);

		// pulling up at the list's end loads page 2 below page 1
		pullUp(tabs, 3, 11);
	}

	@Test
	public void aRefreshAfterPagingShowsPage1AndPagingGoesOnFromThere() {
		centre("19", "19", "19", "19", "19", "19", "19", "19", "19", "19"); // 14 orders, 11 to pay
		// Each case is the centre entry, its page number, and the row total after a pull-up: 14
		// for all orders, 11 for those to pay.
		int[][] cases = { { R.id.my_select_area1, 0, 14 }, { R.id.mymcmp_pay_price_layout, 3, 11 } };
		for (int[] c : cases) {
			OrderTabListActivity tabs = click(c[0]);
			int n = c[1];
			waitFor(() -> page(tabs, n) != null && rows(tabs, n) == 10);
			pullUp(tabs, n, c[2]);
			// The reload action is numbered per list: page 0 listens for refrense_order_list_1 and
			// page 3 for refrense_order_list_3.
			app().sendBroadcast(new Intent("refrense_order_list_" + (n == 0 ? 1 : 3)));
			// The refresh must go back to the 10 rows of page 1; the second pull-up must then
			// reach the same total again, not more.
			waitFor(() -> rows(tabs, n) == 10);
			pullUp(tabs, n, c[2]);
		}
	}

	@Test
	public void aRefreshShowsTheOrdersAnEmptyTabLacked() {
		login("13800000002", "654321");
		centre = open(MyMCMPActivity.class);
		OrderTabListActivity tabs = click(R.id.my_select_area1);
		tabs.findViewById(R.id.tab_pay_price).performClick();
		for (int n : new int[] { 0, 3 }) {
			// An empty page hides its list (GONE) instead of showing it with zero rows.
			waitFor(() -> page(tabs, n) != null && ptr(tabs, n).getVisibility() == View.GONE);
		}
		// The order below is submitted with address_id=3, after an address is added for this user.
		api("add_address&consignee=Li&mobile=13800000002&address_area=Shanghai&address_detail=1");
		api("order_submit&address_id=3&pay_method=1&goods_ids=19&goods_will_buy_num=1");
		for (int n : new int[] { 0, 3 }) {
			app().sendBroadcast(new Intent("refrense_order_list_" + (n == 0 ? 1 : 3)));
			// After its broadcast each page must show its list again, holding the one new order.
			waitFor(() -> ptr(tabs, n).getVisibility() == View.VISIBLE && rows(tabs, n) == 1);
		}
	}

	@Test
	public void leavingBeforeTheListsArriveDoesNotCrash() {
		centre();
		centre.findViewById(R.id.my_select_area1).performClick();
		Intent orders = nextStarted();
		synchronized (SERVER) { // the replies come once the screen is gone
			ActivityController<OrderTabListActivity> c = Robolectric.buildActivity(OrderTabListActivity.class, orders).setup();
			c.get().findViewById(R.id.tab_pay_price).performClick();
			// The screen is torn down before the lock is released; settle then lets the late
			// replies arrive, and the test passes if nothing throws.
			c.pause().stop().destroy();
		}
		settle(500);
	}

	@Test
	public void bigOrdersListOnlyBigOrdersAndAnEmptyTabShowsItsText() {
		centre();
		OrderTabListActivity tabs = click(R.id.my_select_area2);
		// The big-order entry lists a single row, the seed order 20151004000004.
		String all = shown(tabs, 0, "20151004000004");
		assertEquals(all, 1, rows(tabs, 0));
		waitFor(() -> page(tabs, 1) != null && ptr(tabs, 1).getVisibility() == View.GONE);
		// Page 1's empty text is data_null_five, matching listView_five in LISTS.
		TextView empty = (TextView) page(tabs, 1).findViewById(R.id.data_null_five);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无订单", empty.getText().toString());
	}
}
