/*
 * Acts as the DownloadAsyncTask callback for an update. It opens a cancellable horizontal progress
 * dialog, reports the cancel flag back to the download loop and moves the bar as progress arrives.
 * On completion it either shows the failure message as a toast, or stores the update date, version
 * name and code in preferences and launches the package installer on the saved file. savePath must
 * match the one given to the download task so that the installer finds the APK.
 */
package com.velronex.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.velronex.constant.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Download callback of the update: shows the download progress, then records the update
 * (date, version name and code) and starts the installer for the saved APK.
 */
public class DownloadInstall implements DownloadCallback {

	private Context mContext;
	private String savePath;
	private String apkVersion;
	private int apkCode;
	private ProgressDialog progressDialog;
	/**
	 * Set by the dialog button on the main thread and read through onCancel on the download
	 * thread, which is why it is volatile.
	 */
	private volatile boolean isCancel = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public DownloadInstall(Context context, String savePath, String apkVersion, int apkCode) {
		this.mContext = context;
		this.savePath = savePath;
		this.apkVersion = apkVersion;
		this.apkCode = apkCode;
	}

	@Override
	public void onDownloadPrepare() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("版本更新");
		progressDialog.setMessage("正在下载，请稍候…");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
				dialog.dismiss();
			}
		});
		progressDialog.show();
	}

	@Override
	public boolean onCancel() {
		return isCancel;
	}

	@Override
	public void onChangeProgress(int progress) {
		progressDialog.setProgress(progress);
	}

	@Override
	public void onCompleted(boolean isSuccess, String info) {
		// The cancel button may already have dismissed the dialog.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!isSuccess) {
			Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
			return;
		}
		// 记录更新日期和版本
		SharedPreferences sharedPreference = mContext.getSharedPreferences(Constant.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		sharedPreference.edit().putString(Constant.UPDATE_DATE, sdf.format(new Date()))
				.putString(Constant.APK_VERSION, apkVersion).putInt(Constant.APK_VERCODE, apkCode).commit();
		// 安装下载的APK
		File apkFile = new File(savePath + Constant.APK_SAVE_NAME);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because mContext may not be an activity, and starting an activity from a context
		// that is not an activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
