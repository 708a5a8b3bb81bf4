/*
 * Tests the version check that the home screen runs on start, with external storage reported as
 * mounted before each test. The server's seed decides the outcome. A newer version shows a notice
 * whose download fetches the APK from the server and opens the installer. The same version gives a
 * toast, and an unreadable row or no network each give their own toast. toastOfHome opens the home
 * activity and returns the first toast seen.
 */
package com.velronex.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.velronex.constant.Constant;
import com.velronex.mall.MallServer;
import com.velronex.testing.MallHost;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check the home screen starts (it runs only with an SD card). */
public class UpdateCheckTest extends MallHost {
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static String toastOfHome() {
		open(WebViewActivityTest.class);
		// Returns as soon as any toast exists, so a test reading two toasts resets ShadowToast
		// between them.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void homeOffersANewerVersionAndDownloadOpensTheInstaller() throws Exception {
		Robolectric.buildActivity(TabHostActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(notice).getTitle().toString());
		String text = shadowOf(notice).getMessage().toString();
		// The size depends on the served APK, so only its number format is matched.
		assertTrue(text, text.matches("版本号：1\\.1\n文件大小：[0-9.]+KB\n更新说明：\n新增订单状态页\n修复购物车合计\n优化图片加载"));

		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !notice.isShowing());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent[] install = new Intent[1];
		// nextStarted drains started intents until the installer's ACTION_VIEW appears.
		waitFor(() -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		File apk = new File(Constant.APK_SAVE_PATH + Constant.APK_SAVE_NAME);
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The saved file must equal, byte for byte, what the server serves at APK_PATH.
		assertArrayEquals(new URL(SERVER.baseUrl() + MallServer.APK_PATH).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		// The progress dialog ends at 100 and closes after the download.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void laterClosesTheNoticeAndTheSameVersionIsLatest() {
		open(WebViewActivityTest.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !notice.isShowing());
		settle(300);
		// Later starts nothing, even after the looper runs for a while.
		assertNull(nextStarted());

		// With versionCode 2 the installed app counts as up to date with the offered version.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
		assertEquals("当前版本是最新版。", toastOfHome());
	}

	@Test
	public void anUnreadableReplyOrNoNetworkIsToldApart() throws Exception {
		// The row's second field becomes non-numeric, giving a failure toast distinct from the
		// no-network one.
		reseed("(?m)^1\\.1\\|2\\|.*$", "1.1|二|新版本"); // another [version] row
		assertEquals("从服务器获取更新数据失败。", toastOfHome());
		// Clears the first toast so toastOfHome waits for the next.
		ShadowToast.reset();
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("网络连接不正常。", toastOfHome());
	}
}
