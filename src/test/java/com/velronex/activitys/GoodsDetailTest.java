/*
 * Checks the goods detail screen (CommodityActivity) against the test host's backend. Each test
 * opens the screen with a goods_id extra and waits for the progress dialog to close. It then reads
 * views, or taps them and checks the text shown, the next started activity, an alert message, or
 * server data fetched with api. openGoods sets the shared detail field that shown, tap and reply
 * all read, so it must run first. reply keeps the last alert it returned in seen, so that each
 * call waits for a new dialog. Tests that need a session call login before openGoods.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velronex.adapters.ShopCartAdapter;
import com.velronex.bean.ShopCat;
import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GoodsDetailTest extends MallHost {
	/**
	 * The screen under test, replaced on each openGoods call; every helper reads it.
	 */
	private CommodityActivity detail;
	/**
	 * The alert the previous reply call returned; it is null until the first call.
	 */
	private AlertDialog seen;

	private void openGoods(String id) {
		detail = open(new Intent(app(), CommodityActivity.class).putExtra("goods_id", id));
		// The goods load behind a progress dialog. Waiting until it is hidden means the views hold
		// the loaded data before anything reads them.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Joins the text of the given TextViews with single spaces and puts no separator before the
	 * first one. For example, the name and price ids give "name ¥75.00". Each id must resolve to a
	 * TextView, or the cast fails.
	 */
	private String shown(int... ids) {
		String s = "";
		for (int id : ids) {
			s += (s.isEmpty() ? "" : " ") + ((TextView) detail.findViewById(id)).getText();
		}
		return s;
	}

	/** Taps the view; returns the quantity. */
	private String tap(int id) {
		detail.findViewById(id).performClick();
		// The plus and minus buttons change the quantity field synchronously, so it can be read
		// right after the click. Other callers ignore the returned value.
		return shown(R.id.commodity_editText);
	}

	/** Taps the view; returns the next dialog's message. */
	private String reply(int id) {
		tap(id);
		// The latest alert stays set after it closes, so checking for null alone would return the
		// previous message again. This waits for an alert that differs from the last one seen.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != seen);
		seen = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(seen).getMessage().toString();
	}

	/**
	 * Describes the next started intent as its short class name. If the intent has a URL extra,
	 * that URL is added with the mobile base prefix stripped, e.g. ".AdvertisingWebViewActivity
	 * pro_info.php?is_app_client=1&id=3".
	 */
	private static String started() {
		Intent next = nextStarted();
		String url = next.getStringExtra("URL");
		return next.getComponent().getShortClassName() + (url == null ? "" : " " + url.replace(HttpClientUtil.MOBILE_URL, ""));
	}

	@Test
	public void showsTheGoodsItsSpecsAndPictures() {
		openGoods("8");
		assertEquals("壳牌劲霸 15W-40 柴机油 ¥75.00 90 起批量：5 整箱，不零卖.4桶/箱",
				shown(R.id.goods_name, R.id.price_textView, R.id.commodity_inventory_num, R.id.start_num, R.id.commodity_packaging));
		// Goods 8 hides the spec section; goods 1 below shows two spec buttons.
		assertEquals(View.GONE, detail.findViewById(R.id.commodity_guige).getVisibility());
		openGoods("1");
		// The slideshow view's first child is its ViewPager, and the adapter count is the number
		// of pictures: three for goods 1.
		assertEquals(3, ((ViewPager) ((ViewGroup) detail.findViewById(R.id.commodity_slideshowView)).getChildAt(0)).getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.commodity_layout_5).getVisibility());
		assertEquals("1L 4L ¥120.00 50", shown(R.id.guie_button1, R.id.guie_button2, R.id.price_textView, R.id.commodity_inventory_num));
		// Picking the second spec swaps in that spec's price and stock, ¥420.00 and 20. Picking
		// the first spec restores ¥120.00 and 50.
		tap(R.id.guie_button2);
		assertEquals("¥420.00 20", shown(R.id.price_textView, R.id.commodity_inventory_num));
		tap(R.id.guie_button1);
		assertEquals("¥120.00 50", shown(R.id.price_textView, R.id.commodity_inventory_num));
	}

	@Test
	public void aSurchargeWithCentsAddsUp() throws Exception {
		// reseed rewrites the server's seed data by regex before the screen opens. This spec row's
		// 280 becomes 280.50, and the price shown must keep the fifty cents.
		reseed("(?m)^4\\|3\\|4L\\|280\\|", "4|3|4L|280.50|");
		openGoods("3");
		tap(R.id.guie_button2);
		assertEquals("¥390.50", shown(R.id.price_textView));
	}

	@Test
	public void plusAndMinusChangeTheQuantityNeverBelowOne() {
		openGoods("5");
		// Starting from 1, two plus taps give 2 and 3, then three minus taps give 2, 1 and 1: the
		// quantity stops at one.
		assertEquals("2 3 2 1 1", tap(R.id.cart_add) + " " + tap(R.id.cart_add) + " " + tap(R.id.cart_des) + " " + tap(R.id.cart_des) + " " + tap(R.id.cart_des));
		((TextView) detail.findViewById(R.id.commodity_editText)).setText("");
		// With the field cleared, plus yields 2 and minus yields 1, as though the empty field held
		// 1.
		assertEquals("2", tap(R.id.cart_add));
		((TextView) detail.findViewById(R.id.commodity_editText)).setText("");
		assertEquals("1", tap(R.id.cart_des));
	}

	@Test
	public void withoutSessionCartBuyCommentsAndServiceOpenLogin() {
		openGoods("3");
		// Without a session, each of these four taps starts the login screen instead of doing its
		// own action.
		for (int id : new int[] { R.id.join_shop_cat, R.id.immediately_shop, R.id.commodity_evaluation, R.id.Customer_imageView }) {
			tap(id);
			assertEquals(".McmpLoginActivity", started());
		}
		// None of the four taps leaves a dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The picture-and-text link works without a session and opens the web view on the info
		// page for goods 3.
		tap(R.id.image_text_info);
		assertEquals(".AdvertisingWebViewActivity pro_info.php?is_app_client=1&id=3", started());
	}

	@Test
	public void collectAddToCartBuyNowAndPagesWithSession() {
		login("13800000001", "123456");
		openGoods("1");
		// Goods 1 starts out collected for this user. The first tap cancels it and the second
		// collects it again, and each change is checked against the server's collection list.
		assertEquals("已收藏", shown(R.id.collection_textView));
		assertEquals("已取消收藏 收藏", reply(R.id.collection_textView) + " " + shown(R.id.collection_textView));
		assertFalse(api("all_collect_goods").contains("\"goods_id\":\"1\""));
		assertEquals("商品收藏成功 已收藏", reply(R.id.collection_textView) + " " + shown(R.id.collection_textView));
		assertTrue(api("all_collect_goods").contains("\"goods_id\":\"1\""));

		tap(R.id.guie_button2);
		tap(R.id.cart_add);
		assertEquals("加入购物车成功", reply(R.id.join_shop_cat));
		// The server's cart line is matched on goods id, name, price, number and spec attr id.
		assertTrue(api("get_all_cart"), api("get_all_cart").contains("\"goods_id\":\"1\",\"goods_name\":\"美孚1号 0W-40 全合成机油\"")
				&& api("get_all_cart").contains("\"goods_price\":\"420.00\",\"goods_number\":\"3\",\"goods_attr_id\":\"2\""));
		((TextView) detail.findViewById(R.id.commodity_editText)).setText("30");
		// Spec 2 shows 20 in stock, so a quantity of 30 is refused with the out-of-stock message.
		assertEquals("加入购物车失败，库存不足", reply(R.id.join_shop_cat));

		((TextView) detail.findViewById(R.id.commodity_editText)).setText("2");
		// Buy now bypasses the cart. ConfirmOrderActivity starts with from_cart "0", and the
		// static ShopCartAdapter map holds exactly one line under key 0.
		tap(R.id.immediately_shop);
		Intent buy = nextStarted();
		assertEquals(ConfirmOrderActivity.class.getName() + " 0", buy.getComponent().getClassName() + " " + buy.getStringExtra("from_cart"));
		ShopCat line = (ShopCat) ShopCartAdapter.shopcat_hashmap.get(0);
		assertEquals("1 1 2 2 420.00", ShopCartAdapter.shopcat_hashmap.size() + " " + line.getGoods_id() + " " + line.getGoods_attr_id() + " "
				+ line.getGoods_number() + " " + line.getPrice());

		tap(R.id.commodity_evaluation);
		assertEquals(".AdvertisingWebViewActivity new_comment.php?act=list&is_app_client=1&comid=1", started());
		// The customer service link starts the web view with a URL under customer_service.php.
		// Opening that intent must load exactly that URL.
		tap(R.id.Customer_imageView);
		Intent service = nextStarted();
		assertTrue(service.getStringExtra("URL").startsWith(HttpClientUtil.MOBILE_URL + "customer_service.php?"));
		WebView page = (WebView) open(service).findViewById(R.id.advertising_webview);
		assertEquals(service.getStringExtra("URL"), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aGoodsWithOneSpecShowsOnlyThatSpec() {
		openGoods("7");
		// Goods 7 has a single spec, so only the first spec button is visible.
		assertEquals("4L ¥125.00 35", shown(R.id.guie_button1, R.id.price_textView, R.id.commodity_inventory_num));
		assertEquals(View.GONE, detail.findViewById(R.id.guie_button2).getVisibility());
	}

	@Test
	public void aRefusedCancelLeavesTheGoodsCollectedAndTheNextTapCancelsAgain() {
		login("13800000001", "123456");
		openGoods("1");
		// The app still holds its session after the server drops it. Both cancel taps therefore
		// fail with the login message, and the label stays collected. The second tap shows the
		// screen still tries to cancel rather than collect.
		api("user_quit"); // the session ends on the server
		assertEquals("取消收藏失败，请先登录 取消收藏失败，请先登录 已收藏",
				reply(R.id.collection_textView) + " " + reply(R.id.collection_textView) + " " + shown(R.id.collection_textView));
	}
}
