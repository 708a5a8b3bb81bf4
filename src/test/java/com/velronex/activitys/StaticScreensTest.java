/*
 * Opens screens with fixed content, without logging in, and checks what they show or start.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.velronex.testing.MallHost;
import com.velronex.utils.HttpClientUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StaticScreensTest extends MallHost {
	@Test
	public void aboutShowsTheStyleImagesInOrder() {
		GridView grid = (GridView) open(AboutMcmpActivity.class).findViewById(R.id.about_mcmp_gridView);
		// 21 style images, with position i showing drawable mcmpstyle(i+1): position 0 is
		// mcmpstyle1.
		assertEquals(21, grid.getAdapter().getCount());
		for (int i = 0; i < 21; i++) {
			ImageView image = (ImageView) grid.getAdapter().getView(i, null, grid);
			// getIdentifier looks the drawable up by name and gives 0 when none exists, so a
			// missing or misordered image fails here.
			assertEquals(app().getResources().getIdentifier("mcmpstyle" + (i + 1), "drawable", app().getPackageName()),
					shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void agreementMessageAndGoodsScreensShow() {
		assertTrue(texts(open(UserAgreementActivity.class).getWindow().getDecorView()).contains("用户协议"));
		assertTrue(texts(open(GiveMeLeaveMessageActivity.class).getWindow().getDecorView()).contains("给我留言"));
		open(ShangpinActivity.class);
		// The goods screen is checked by the toast it shows when opened.
		assertEquals("我是商品窗口", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactLinksOpenTheWebScreen() {
		ContactMcmpActivity contact = open(ContactMcmpActivity.class);
		contact.findViewById(R.id.Scene_customer_service).performClick();
		Intent service = nextStarted();
		// The contact link opens the web screen and passes the page in its URL extra.
		assertEquals(AdvertisingWebViewActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(HttpClientUtil.MOBILE_URL + "customer_service.php?thisurl=http://www.shop.example/mobile/ectouch.php?act=contact",
				service.getStringExtra("URL"));
		contact.findViewById(R.id.company_address).performClick();
		assertEquals(HttpClientUtil.MOBILE_URL + "ectouch.php?act=map&address=示例省示例市示例区", nextStarted().getStringExtra("URL"));
	}
}
