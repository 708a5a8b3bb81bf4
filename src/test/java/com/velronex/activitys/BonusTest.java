package com.velronex.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velronex.testing.MallHost;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class BonusTest extends MallHost {
	private static Activity bonuses(String phone, String pass) {
		login(phone, pass);
		Activity my = open(MyMCMPActivity.class);
		my.findViewById(R.id.my_hongbao_linear).performClick();
		return open(nextStarted());
	}

	/** Opens a page by its tab and returns its rows, or its empty text, once loaded. */
	private static String page(Activity bonuses, int tab) {
		bonuses.findViewById(tab).performClick();
		ViewPager pager = bonuses.findViewById(R.id.my_bouns_viewpager);
		// Robolectric draws no frames: run the pager's scroll (at most 600 ms) as drawn frames would
		for (int frame = 0; frame < 50; frame++) {
			pager.computeScroll();
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		waitFor(() -> !texts(page).isEmpty());
		return texts(page);
	}

	@Test
	public void pagesListUnusedUsedAndExpiredBonuses() {
		Activity b = bonuses("13800000001", "123456");
		String unused = "¥10\n满100减10元红包\n有效期至：\n2099-12-31\n¥30\n满300减30元红包\n有效期至：\n2099-12-31\n";
		assertEquals(unused, page(b, R.id.bouns_not_use));
		assertEquals("¥20\n国庆红包\n有效期至：\n2015-10-07\n", page(b, R.id.bouns_already_overdue));
		assertEquals("¥10\n新用户红包\n有效期至：\n2099-12-31\n", page(b, R.id.bouns_already_use));
		assertEquals(unused, page(b, R.id.bouns_not_use)); // its view was dropped and is built again
	}

	@Test
	public void emptyPagesShowTheEmptyText() {
		Activity b = bonuses("13800000002", "654321");
		assertEquals("¥10\n新用户红包\n有效期至：\n2099-12-31\n", page(b, R.id.bouns_not_use));
		assertEquals("暂无红包\n", page(b, R.id.bouns_already_use));
		assertEquals("暂无红包\n", page(b, R.id.bouns_already_overdue));
	}
}
