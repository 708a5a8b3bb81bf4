/*
 * Checks the home tab: four sub-tabs in a ViewPager of fragments, each with a grid and a banner
 * image, under a slideshow header. page taps a sub-tab, finds its fragment by pager tag and waits
 * for the grid to fill. Tests then tap goods, brands and banners, and drag the scroll view to load
 * pages or toggle the header. Some hold the SERVER monitor to delay replies.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velronex.adapters.ImageAndText;
import com.velronex.testing.MallHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends MallHost {
	private FragmentActivity home;

	@Before
	public void openHome() {
		// Each test gets a fresh home screen, the tab host's current activity right after setup.
		home = (FragmentActivity) Robolectric.buildActivity(TabHostActivity.class).setup().get().getCurrentActivity();
	}

	/** Selects home page i by its tab and waits for its grid. */
	private View page(int i) {
		home.findViewById(new int[] { R.id.home_tab1, R.id.home_tab2, R.id.home_tab3, R.id.home_tab4 }[i]).performClick();
		// Fragments are looked up by the "android:switcher:<pager id>:<index>" tag that the
		// support FragmentPagerAdapter gives them.
		View root = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_viewpager + ":" + i).getView();
		// Waits for an adapter that has at least one item.
		waitFor(() -> grid(root).getAdapter() != null && grid(root).getAdapter().getCount() > 0);
		settle(50);
		return root;
	}

	private static GridView grid(View root) {
		// Page 2 puts its grid under a different id, so the id is chosen by which one the page
		// contains.
		return (GridView) root.findViewById(root.findViewById(R.id.gridview) != null ? R.id.gridview : R.id.gridview_fragment3);
	}

	private static String tap(View root, int position) {
		grid(root).performItemClick(null, position, 0);
		Intent started = nextStarted();
		return started.getComponent().getShortClassName() + " " + started.getStringExtra("goods_id");
	}

	@Test
	public void eachPageShowsItsGoodsOrBrandsAndItsBannerLink() {
		assertEquals(3, ((ViewPager) ((ViewGroup) home.findViewById(R.id.home_slideshowView)).getChildAt(0)).getAdapter().getCount());
		String[] first = { "美孚1号 0W-40 全合成机油\n最低价：¥120.00\n壳牌超凡喜力", "龟牌洗车液\n最低价：¥35.00\n龟牌硬壳蜡", null, "3M 汽车镀膜套装\n最低价：¥299.00\n3M 防冻液" };
		for (int i = 0; i < 4; i++) {
			View root = page(i);
			// Page 2 lists brands and is checked by its count of 5. Each other page must start
			// with its first goods name, its lowest price and the next goods name.
			assertTrue(texts(root), i == 2 ? grid(root).getAdapter().getCount() == 5 : texts(root).startsWith(first[i]));
			root.findViewById(i == 2 ? R.id.imageview_fragment3 : R.id.imageview_fragment1).performClick();
			Intent banner = nextStarted();
			assertEquals(AdvertisingWebViewActivity.class.getName(), banner.getComponent().getClassName());
			// Banners on pages 0, 1 and 2 link to activity ids 1, 2 and 3. Through the min, page 3
			// also links to id 3.
			assertEquals(SERVER.baseUrl() + "/mobile/activity.php?id=" + Math.min(i + 1, 3), banner.getStringExtra("URL"));
		}
	}

	@Test
	public void goodsTapsOpenSuppliersOrDetailAndADragEndingAtTheBottomLoadsTheNextPage() {
		page(3); // to 热油 and back twice: 推荐 and 品牌 still hold each goods and brand once
		page(0);
		page(3);
		View root = page(0);
		// Which screen a goods tap opens depends on the goods: position 0 opens its suppliers,
		// position 2 opens its detail.
		assertEquals(".CommodityAppInfoActivity 1", tap(root, 0));
		assertEquals(".CommodityActivity 3", tap(root, 2));
		View scroll = root.findViewById(R.id.scrollshowview);
		// A short drag keeps ten goods. Only a long drag ending at the bottom loads the next page,
		// three more for 13.
		drag(scroll, 100, 150, -150);
		assertEquals(10, grid(root).getAdapter().getCount());
		drag(scroll, 100, 150, -3000);
		waitFor(() -> grid(root).getAdapter().getCount() == 13);
		assertTrue(texts(root).contains("美孚速霸1000 5W-30 机油\n最低价：¥52.00"));
		assertEquals(".CommodityActivity 13", tap(root, 12));
		assertEquals(5, grid(page(2)).getAdapter().getCount());
	}

	@Test
	public void twoQuickLiftsAtTheBottomLoadTheNextPageOnce() {
		View root = page(0);
		View scroll = root.findViewById(R.id.scrollshowview);
		// Both lifts happen before either load can answer. After settling, the grid must hold 13,
		// not 16.
		synchronized (SERVER) { // holds the replies until both lifts are in
			drag(scroll, 100, 150, -3000);
			drag(scroll, 100, 150, -3000);
		}
		waitFor(() -> grid(root).getAdapter().getCount() >= 13);
		settle(300);
		assertEquals(13, grid(root).getAdapter().getCount());
	}

	@Test
	public void withOneBannerEntryTheOtherPagesStillLoad() throws Exception {
		// Deletes the seed lines for banner entries 2 and 3, leaving one. The home screen is
		// reopened on that data, and page waits for pages 1 and 2 to fill.
		reseed("(?m)^[23]\\|cat\\|.*\n", "");
		openHome();
		page(1);
		page(2);
	}

	@Test
	public void leavingBeforeThePagesArriveDoesNotCrash() {
		synchronized (SERVER) { // the replies come once the screen is gone
			// The whole lifecycle up to destroy runs while replies are held. settle then lets them
			// arrive, and the test passes if nothing throws.
			Robolectric.buildActivity(TabHostActivity.class).setup().pause().stop().destroy();
		}
		settle(500);
	}

	@Test
	public void scrollingDownHidesTheHeaderAndLiftingAtTheTopShowsIt() {
		View scroll = page(0).findViewById(R.id.scrollshowview);
		View header = home.findViewById(R.id.home_slideshowView);
		// A 400-pixel upward drag hides the header; a long downward drag that ends at the top
		// shows it again.
		drag(scroll, 100, 150, -400);
		assertEquals(View.GONE, header.getVisibility());
		drag(scroll, 100, 150, 3000);
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	@Test
	public void brandTapOpensThatBrandsGoodsOnly() {
		// Position 3 on the brand page opens the search screen for that brand, and all four of its
		// goods start with the brand name.
		grid(page(2)).performItemClick(null, 3, 0);
		CommoditySearchActivity brand = open(nextStarted());
		GridView goods = ((PullToRefreshGridView) brand.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> goods.getAdapter() != null);
		assertEquals(4, goods.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertTrue(((ImageAndText) goods.getAdapter().getItem(i)).getText1().startsWith("龟牌"));
		}
	}
}
