package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.RadioButton;

import com.velronex.testing.MallHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends MallHost {
	@Test
	public void startShowsHomeWithSeedGoodsThenAllGoodsTab() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		waitFor(() -> texts(tabs.getWindow().getDecorView()).contains("美孚1号 0W-40 全合成机油"));
		String screen = texts(tabs.getWindow().getDecorView());
		assertTrue(screen, screen.contains("最低价：¥120.00"));
		assertTrue(screen, screen.contains("推荐") && screen.contains("美车美品") && screen.contains("我的美车"));
		assertTrue(tabs.getCurrentActivity() instanceof WebViewActivityTest);

		((RadioButton) tabs.findViewById(R.id.main_tab_myExam)).setChecked(true);
		assertTrue(tabs.getCurrentActivity() instanceof CommoditySearchActivity);
		GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) tabs.getCurrentActivity()
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals(10, grid.getAdapter().getCount());
	}
}
