package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CollectionTest extends MallHost {
	private static GridView collection(String phone, String pass) {
		login(phone, pass);
		Activity my = open(MyMCMPActivity.class);
		my.findViewById(R.id.collection_textView).performClick();
		return open(nextStarted()).findViewById(R.id.collect_goods_gridView);
	}

	private static String deletes(GridView grid) {
		String s = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			s += grid.getChildAt(i).findViewById(R.id.collect_delete).getVisibility() == View.VISIBLE ? "x" : "-";
		}
		return s;
	}

	private static void longPress(GridView grid, int position) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	@Test
	public void collectionListsTogglesDeleteRemovesAndOpensGoods() {
		GridView grid = collection("13800000001", "123456");
		waitFor(() -> grid.getChildCount() == 2);
		String screen = texts(grid);
		assertTrue(screen, screen.contains("美孚1号 0W-40 全合成机油\n最低价:120.00\n") && screen.contains("龟牌洗车液\n最低价:35.00\n"));
		assertEquals("--", deletes(grid));
		longPress(grid, 1);
		waitFor(() -> deletes(grid).equals("xx"));
		longPress(grid, 0);
		waitFor(() -> deletes(grid).equals("--"));

		longPress(grid, 0);
		waitFor(() -> deletes(grid).equals("xx"));
		grid.getChildAt(0).findViewById(R.id.collect_delete).performClick();
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals("龟牌洗车液\n最低价:35.00\n删除\n", texts(grid));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "refrence_UI".equals(i.getAction())));
		String list = HttpClientUtil.URL + "method=all_collect_goods&session_id=" + prefs().getString("session_id", null);
		waitFor(() -> !HttpClientUtil.queryStringForGet(list).contains("\"goods_id\":\"1\""));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent goods = nextStarted();
		assertEquals(CommodityActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("17", goods.getStringExtra("goods_id"));
	}

	@Test
	public void noCollectionShowsTheEmptyText() {
		GridView grid = collection("13800000002", "654321");
		View empty = ((View) grid.getParent()).findViewById(R.id.collect_null_four);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
	}

	@Test
	public void anExpiredSessionShowsTheEmptyTextAndClosesTheDialog() {
		login("13800000001", "123456");
		SERVER.reset(); // drops the session: all_collect_goods answers 请先登录
		View empty = open(CollectGoodsActivity.class).findViewById(R.id.collect_null_four);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
