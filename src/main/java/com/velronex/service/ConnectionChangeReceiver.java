/*
 * Shows a short toast on each broadcast it receives. The toast says either that no network is
 * usable or which network type is active, read from ConnectivityManager at delivery time rather
 * than from the Intent.
 */
package com.velronex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//得到网络连接管理器

		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Null when no network is active; the test below treats null and unavailable the same way.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();

		//判断当前网络是否已经连接
		if (info == null || !info.isAvailable()) {
			Toast.makeText(context, "当前网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "您正在使用 : " + info.getTypeName() + "网络", Toast.LENGTH_SHORT).show();
		}
	} 
}
