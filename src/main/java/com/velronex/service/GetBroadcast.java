/*
 * Reacts to package broadcasts. An added package of any kind only produces a toast and a log line.
 * Removal or replacement of this app's own package clears the userInfo preferences file. The
 * own-package test compares the scheme-specific part of the Intent data, which is the package name
 * in a package URI, with context.getPackageName().
 */
package com.velronex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

public class GetBroadcast extends BroadcastReceiver {
	/**
	 * Both fields are reassigned on each matching broadcast and carry nothing between calls.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	@Override
	public void onReceive(Context context, Intent intent) {
		//安装应用
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// This branch has no package-name check, so it fires for any installed app.
			Toast.makeText(context, "有应用被添加", Toast.LENGTH_LONG).show();
			Log.e("ACE", "11111111111111111111111111111111111");
		}
		//删除应用
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = sp.edit();
			// commit() writes the cleared file synchronously, so the keys are gone before
			// onReceive returns.
			editor.clear().commit();
		}
		//升级应用
		else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			//删去上一个版本相关联的数据
			sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = sp.edit();
			editor.clear().commit();
		}
	}
}
