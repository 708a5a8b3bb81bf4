/*
 * Checks the all-goods tab, a CommoditySearchActivity inside TabHostActivity, and the supplier
 * list, CommodityAppInfoActivity. Tests open the tab through its radio button and then read the
 * grid's goods ids once each progress dialog closes. They drive the brand popup, price and sales
 * sorting, paging by pull-up drag, keyword search by Enter or the IME action, double back to exit,
 * and supplier rows. ids is the common read: it waits for the load, then joins the goods ids with
 * "|".
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.adapters.ImageAndText;
import com.velronex.testing.MallHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends MallHost {
	private TabHostActivity tabs;
	private CommoditySearchActivity all;

	private void openAllGoodsTab() {
		// setup takes the host through create, start and resume, so the tab buttons exist before
		// one is checked.
		tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		((RadioButton) tabs.findViewById(R.id.main_tab_myExam)).setChecked(true);
		all = (CommoditySearchActivity) tabs.getCurrentActivity();
		// Called only for its wait, so each test starts after the first page has loaded.
		ids(all);
	}

	private static GridView grid(CommoditySearchActivity screen) {
		// The pull-to-refresh wrapper holds the real GridView; adapters and item clicks go through
		// getRefreshableView.
		return ((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	/** Waits for the load behind the progress dialog; the goods ids shown, "|" after each. */
	private static String ids(CommoditySearchActivity screen) {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		String ids = "";
		for (int i = 0; i < grid(screen).getAdapter().getCount(); i++) {
			ids += ((ImageAndText) grid(screen).getAdapter().getItem(i)).getgoods_id() + "|";
		}
		return ids;
	}

	private String tapAndShow(int id) {
		// The sort tabs reload behind a progress dialog, so the grid is read only after ids has
		// waited.
		all.findViewById(id).performClick();
		return ids(all);
	}

	@Test
	public void brandMenuAndSortsFilterAndOrderTheGrid() {
		openAllGoodsTab();
		all.findViewById(R.id.select_textView).performClick();
		// The brand menu is a popup window, so its list is reached through the application's
		// latest popup.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popmenu_listView);
		String items = "";
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			items += menu.getAdapter().getItem(i) + " ";
		}
		assertEquals("全部 美孚 壳牌 嘉实多 龟牌 3M ", items);
		// Position 0 is the "all" entry; position 2 is the second brand and filters the grid to
		// five goods.
		menu.performItemClick(null, 2, 0);
		assertEquals("2|5|8|11|25|", ids(all));
		// Each price tap flips the order: goods 5 comes first, then last.
		assertEquals("5|25|8|2|11|", tapAndShow(R.id.price_textView));
		assertEquals("11|2|8|25|5|", tapAndShow(R.id.price_textView));
		menu.performItemClick(null, 0, 0);
		// Back on "all", the grid shows the first page of ten ids; the sales tab then flips its
		// order the same way.
		assertEquals("1|2|3|4|5|6|7|8|9|10|", ids(all));
		assertEquals("11|22|10|8|23|25|7|20|12|18|", tapAndShow(R.id.sales_textView));
		assertEquals("19|17|5|2|4|21|1|13|24|6|", tapAndShow(R.id.sales_textView));
	}

	@Test
	public void pullUpAppendsPagesAndTapOpensSuppliersOfThatGoods() {
		openAllGoodsTab();
		GridView grid = grid(all);
		// Each pull-up appends a page: 10 goods become 20, then 22. The ids shown skip 14 to 16.
		for (int total : new int[] { 20, 22 }) {
			// Selecting the last item puts the grid at its bottom, so the upward drag loads more
			// rather than just scrolling.
			grid.setSelection(grid.getCount() - 1);
			settle(100);
			drag(all.findViewById(R.id.pull_refresh_grid), 100, 250, -400);
			waitFor(() -> grid.getAdapter().getCount() == total);
		}
		assertEquals("1|2|3|4|5|6|7|8|9|10|11|12|13|17|18|19|20|21|22|23|24|25|", ids(all));
		// Position 21 is the last of the 22 goods, id 25. Its tap starts the supplier list with
		// that goods_id.
		grid.performItemClick(null, 21, 0);
		Intent started = nextStarted();
		assertEquals(CommodityAppInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("25", started.getStringExtra("goods_id"));
	}

	@Test
	public void keywordAndEnterOpenASearchOfOnlyMatchingGoods() {
		openAllGoodsTab();
		EditText search = (EditText) all.findViewById(R.id.etSearch);
		// Keyword and expected ids alternate. The empty expectation means a keyword that matches
		// nothing opens a search screen with no goods.
		String[] words = { "全合成", "1|2|3|6|7|11|", "0W-40 全合成", "1|", "不存在的商品", "" };
		for (int w = 0; w < 6; w += 2) {
			search.setText(words[w]);
			// Enter is sent as a down and up pair. The search screen it starts is opened and its
			// grid read through ids.
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			assertEquals(words[w + 1], ids(open(nextStarted())));
		}
	}

	@Test
	public void theKeyboardsActionKeyOpensASearch() {
		openAllGoodsTab();
		EditText search = (EditText) all.findViewById(R.id.etSearch);
		search.setText("0W-40 全合成");
		EditorInfo info = new EditorInfo();
		search.onCreateInputConnection(info);
		// onCreateInputConnection fills info.imeOptions. Masking with IME_MASK_ACTION gives the
		// action the field declares, which is then sent as if the keyboard had pressed it.
		search.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
		assertEquals("0W-40 全合成", nextStarted().getStringExtra("search"));
	}

	@Test
	public void backTwiceWithinThreeSecondsClosesTheApp() {
		openAllGoodsTab();
		all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!tabs.isFinishing());
		// The first back press only shows the hint toast and keeps the tabs alive. The second
		// finishes both the tab host and the tab activity.
		all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing() && all.isFinishing());
	}

	@Test
	public void suppliersListEveryOfferWithItsLabelsAndTapOpensThatOffer() {
		CommodityAppInfoActivity offers = open(new Intent(app(), CommodityAppInfoActivity.class).putExtra("goods_id", "1"));
		ListView list = ((PullToRefreshListView) offers.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		String shown = "";
		// Starts at 1 to skip the first row and stops before the footers. The regex drops lines
		// that begin with the listed prefixes, which leaves the lines compared below.
		for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			shown += texts(list.getAdapter().getView(i, null, list)).replaceAll("\n(广|上海市|.*小时|配送|包装|产地)[^\n]*", "") + "/";
		}
		assertEquals("¥120.00\nID:MCMP0000\n已出货356件\n库存70件\n起批量1件\n不限购\n同城免费配送\n/"
				+ "¥118.00\nID:GZ0101\n已出货40件\n库存30件\n起批量1件\n不限购\n不支持购买地区：广州市\n/"
				+ "¥122.00\nID:SH0201\n已出货22件\n库存25件\n起批量1件\n限购5件\n不支持购买地区：上海市\n/", shown);
		// Position 3 is the third offer. Its tap opens the detail screen for that offer's own
		// goods, id 15.
		list.performItemClick(null, 3, 0);
		Intent started = nextStarted();
		assertEquals(CommodityActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("15", started.getStringExtra("goods_id"));

		// another goods' offers, opened while these stay (as from the home tab after a tab switch)
		CommodityAppInfoActivity other = open(new Intent(app(), CommodityAppInfoActivity.class).putExtra("goods_id", "3"));
		ListView only = ((PullToRefreshListView) other.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> only.getAdapter() != null);
		// Goods 3 has one offer once the header and footers are subtracted.
		assertEquals(1, only.getAdapter().getCount() - only.getFooterViewsCount() - only.getHeaderViewsCount());
		// The first supplier screen is closed last, while the second is still open, and this must
		// not throw.
		offers.onBackPressed();
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void aReusedRowShowsTheIdAgainAfterAnOfferWithoutOne() {
		CommodityAppInfoActivity offers = open(new Intent(app(), CommodityAppInfoActivity.class).putExtra("goods_id", "2"));
		ListView list = ((PullToRefreshListView) offers.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> texts(list).contains("已出货512件"));
		drag(list, 100, 150, -1500); // down to supplier 4's offer, which has no ID
		waitFor(() -> texts(list).contains("已出货5件"));
		// Dragging back up rebinds a recycled row to the first offer, so its ID line must reappear
		// after that row showed an offer without one.
		drag(list, 100, 20, 1500);
		waitFor(() -> texts(list).contains("已出货512件"));
		String shown = texts(list);
		// The text is captured before leaving, so the assertion sees the rows as they were shown.
		offers.onBackPressed();
		assertTrue(shown, shown.contains("¥98.00\nID:MCMP0000\n已出货512件"));
	}
}
