package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.velronex.service.GetBroadcast;
import com.velronex.testing.MallHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The manifest's receivers, reached by broadcasts the system would send. */
public class ReceiversTest extends MallHost {
	private static String send(Intent intent) {
		app().sendBroadcast(intent);
		// Runs the main looper briefly, so the receiver has toasted before the latest toast is
		// read.
		settle(50);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void connectivityChangeToastsTheNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the receiver reports the connection as unavailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("当前网络连接不可用", send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the system names its networks; the shadow does not
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals("您正在使用 : WIFI网络", send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}

	@Test
	public void packageAddedToastsAndRemovedOrReplacedOfThisAppClearTheSession() {
		// sent without the "package:" data: Robolectric registers the manifest's filters by their actions only
		assertEquals("有应用被添加", send(new Intent(Intent.ACTION_PACKAGE_ADDED)));
		for (String action : new String[] { Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED }) {
			// The session is stored again each round, because the previous round's matching remove
			// or replace cleared it.
			prefs().edit().putString("session_id", "s1").putString("tel_num", "13800000001").commit();
			// so the broadcasts with data go to the receiver itself, as the system delivers them
			new GetBroadcast().onReceive(app(), new Intent(action, Uri.parse("package:com.other.app")));
			// Removing another package leaves the session in place.
			assertEquals(action, "s1", prefs().getString("session_id", null));
			new GetBroadcast().onReceive(app(), new Intent(action, Uri.parse("package:" + app().getPackageName())));
			assertNull(action, prefs().getString("session_id", null));
			// The whole of userInfo is cleared, not just session_id.
			assertEquals(action, 0, prefs().getAll().size());
		}
	}
}
