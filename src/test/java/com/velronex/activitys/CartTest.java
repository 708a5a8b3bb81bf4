package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.adapters.ShopCartAdapter;
import com.velronex.bean.ShopCat;
import com.velronex.testing.MallHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cart: user 1's seed cart is 壳牌喜力HX5 ¥45.00 x2 and 美孚1号 4L ¥420.00 x1. */
public class CartTest extends MallHost {
	private ShopCatActivity cart;
	private PullToRefreshListView pull;

	@Before
	public void openCart() {
		login("13800000001", "123456");
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		tabs.findViewById(R.id.main_tab_message).performClick();
		cart = (ShopCatActivity) tabs.getCurrentActivity();
		pull = (PullToRefreshListView) cart.findViewById(R.id.shop_cat_listView);
		waitFor(() -> rows().size() == 2);
	}

	@Test
	public void checkedLinesMakeTheTotalAndGoToConfirmOrder() {
		assertTrue(screen().contains("壳牌喜力HX5 10W-40 矿物机油\n¥45.00\n2\n删除\n美孚1号 0W-40 全合成机油\n¥420.00\n1\n"));
		assertTrue(screen().contains("共2件商品"));
		cart.findViewById(R.id.go_pay).performClick();
		assertEquals("亲，请选择要结算的商品哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(nextStarted());

		row(0, R.id.cb).performClick();
		row(1, R.id.cb).performClick();
		waitFor(() -> screen().contains("合计：¥510.00"));
		row(0, R.id.cb).performClick();
		waitFor(() -> screen().contains("合计：¥420.00"));
		cart.findViewById(R.id.go_pay).performClick();
		Intent started = nextStarted();
		assertEquals(ConfirmOrderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("from_cart"));
		List<Object> lines = new ArrayList<Object>(ShopCartAdapter.shopcat_hashmap.values());
		assertEquals(1, lines.size());
		assertEquals("美孚1号 0W-40 全合成机油", ((ShopCat) lines.get(0)).getName());
	}

	@Test
	public void plusMinusChangeTheQuantityOnTheServer() {
		row(0, R.id.shop_cat_cart_add).performClick();
		waitFor(() -> screen().contains("¥45.00\n3\n"));
		row(1, R.id.shop_cat_cart_des).performClick(); // at 1: stays
		row(0, R.id.shop_cat_cart_des).performClick();
		waitFor(() -> screen().contains("¥45.00\n2\n")); // reloaded from the stand-in
		assertTrue(screen().contains("¥420.00\n1\n"));
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void centsCountInTheTotal() {
		api("add_cart&goods_id=26&goods_num=1&spec_id=0"); // ¥95.50
		cart.getParent().findViewById(R.id.main_tab_message).performClick(); // the cart tab again reloads it
		waitFor(() -> rows().size() == 3);
		row(0, R.id.cb).performClick();
		row(2, R.id.cb).performClick();
		waitFor(() -> screen().contains("合计：¥185.50"));
	}

	@Test
	public void aCheckedLineStaysCheckedWhenALineAboveIsDeleted() {
		row(1, R.id.cb).performClick();
		row(0, R.id.delete_shop_cat).performClick();
		synchronized (SERVER) { // holds back the stand-in's reply, and so the cart's reload
			button(AlertDialog.BUTTON_POSITIVE);
			waitFor(() -> rows().size() == 1);
			assertTrue(((CheckBox) row(0, R.id.cb)).isChecked());
			assertTrue(screen().contains("美孚1号 0W-40 全合成机油\n¥420.00\n") && screen().contains("合计：¥420.00"));
		}
	}

	@Test
	public void deleteRemovesLinesUntilTheEmptyView() {
		row(0, R.id.delete_shop_cat).performClick();
		button(AlertDialog.BUTTON_NEGATIVE);
		settle(300);
		assertEquals(2, rows().size());
		row(0, R.id.delete_shop_cat).performClick();
		button(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> count().equals("共1件商品")); // reloaded
		assertTrue(screen().contains("美孚1号") && !screen().contains("壳牌喜力HX5"));
		row(0, R.id.delete_shop_cat).performClick();
		button(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> count().equals("共0件商品"));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shop_cat_null).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.shop_cat_bottom).getVisibility());
		assertTrue(api("get_all_cart").contains("\"cart_list\":[]"));
	}

	@Test
	public void pullingDownReloads() {
		api("add_cart&goods_id=19&goods_num=4&spec_id=0");
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 700; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		waitFor(() -> screen().contains("共3件商品"));
		ShopCat added = (ShopCat) pull.getRefreshableView().getItemAtPosition(3);
		assertEquals("3M 玻璃水 零下25度", added.getName());
		assertEquals("4", added.getGoods_number());
	}

	private String count() {
		return ((TextView) cart.findViewById(R.id.total_textView)).getText().toString();
	}

	private String screen() {
		return texts(cart.getWindow().getDecorView());
	}

	private List<View> rows() {
		ListView list = pull.getRefreshableView();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.cb) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private View row(int line, int id) {
		return rows().get(line).findViewById(id);
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}
}
