/*
 * Checks the server for a newer app package and offers to download it. checkDownload does the
 * request on a worker thread, stores the parsed AppInfo in apkinfo, and posts one of four codes to
 * handler. handleMessage then shows a toast or the download dialog on the handler's thread. When
 * isAccord is false, the preference dates gate the check and only a found update is shown. When it
 * is true, the date gate is skipped and every outcome gives a toast or dialog. Choosing to
 * download hands apkinfo and APK_SAVE_PATH to DownloadInstall and DownloadAsyncTask.
 */
package com.velronex.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.velronex.activitys.R;
import com.velronex.constant.Constant;
import com.velronex.model.AppInfo;
import com.velronex.utils.HttpUrlCononectUtil;
import com.velronex.utils.IntentUtil;
import com.velronex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DownloadManager {

	/**
	 * Codes sent from the worker thread to handler, each matched by one case in handleMessage.
	 */
	static final int CHECK_FAIL = 0;
	static final int CHECK_SUCCESS = 1;
	static final int CHECK_NOUPGRADE=2;
	static final int CHECK_NETFAIL = 3;

	private Context mContext;
	private AlertDialog noticeDialog;
	private ProgressDialog progressDialog;
	/**
	 * When true, checkTodayUpdate is bypassed and the fail, no-upgrade and network toasts are
	 * enabled.
	 */
	private boolean isAccord = true;
	/**
	 * Formats to the day only, so any two moments on the same calendar day give the same stored
	 * string.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Assigned on the worker thread before CHECK_SUCCESS is sent; read later by checkApkVercode
	 * and showNoticeDialog.
	 */
	private AppInfo apkinfo;
	

	public DownloadManager(Context context, boolean isAccord) {
		this.mContext = context;
		this.isAccord = isAccord;
	}

	/**
	 * Does nothing unless external storage is mounted. Otherwise it starts a thread that posts at
	 * most one code to handler, or ends silently when the date gate refuses.
	 */
	public void checkDownload() {
		// 如果存在SDCard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				new Thread() {
					public void run() {
						// 是否有网络
						if (!IntentUtil.isConnect(mContext)) {
							handler.sendEmptyMessage(CHECK_NETFAIL);
							return;
						}
						//满足两个条件之一可以更新
						if (!isAccord && !checkTodayUpdate()) {
							
							return;
						}
						try {
							// A blocking HTTP GET, which is why it runs off the main thread. Any
							// error here or in the parsing below, such as a missing key, reaches
							// the catch and sends CHECK_FAIL.
							String rp = HttpUrlCononectUtil.requestByGet(Constant.APP_UPDATE_URL);
							JSONObject obj = new JSONObject(rp);
							String apkVersion = obj.getString("version");
							int apkCode = obj.getInt("versioncode");
							String apkSize = obj.getString("apksize");
							String apkDownUrl = obj.getString("appUrl");
							String apkLog = obj.getString("detail");
							
							apkinfo = new AppInfo(apkDownUrl, apkVersion, apkSize, apkCode, apkLog);
							
							// Each condition means no upgrade. For example, installed code 5 with
							// server code 5 gives CHECK_NOUPGRADE, while server code 6 gives
							// CHECK_SUCCESS. checkApkVercode reads apkinfo, so apkinfo must be
							// assigned first.
							if ("".equals(apkVersion) || apkCode<=0 || "".equals(apkDownUrl) || !checkApkVercode()) {
								handler.sendEmptyMessage(CHECK_NOUPGRADE);
							} else {
								//更新最后一次检查更新的日期
								//更新日期与检查日期在同一天时不再提示更新
								alreayCheckTodayUpdate();
								handler.sendEmptyMessage(CHECK_SUCCESS);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(CHECK_FAIL);
						}
					}
				}.start();
		}
	}

	// 通过handler来根据返回值更新弹出窗口
	Handler handler = new Handler() {
		// Runs on the Looper of the thread that created the handler, so toasts and dialogs are
		// shown from there, not from the worker thread.
		public void handleMessage(Message msg) {
			// 隐藏加载窗口
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			switch (msg.what) {
			case CHECK_FAIL:
				if (isAccord) {
					Toast.makeText(mContext, "从服务器获取更新数据失败。", Toast.LENGTH_SHORT).show();
				}
				break;
			// Shown regardless of isAccord, so an update found by a gated check still reaches the
			// user.
			case CHECK_SUCCESS:
				showNoticeDialog();
				break;
			case CHECK_NOUPGRADE:
				if (isAccord) {
					Toast.makeText(mContext, "当前版本是最新版。", Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_NETFAIL:
				if (isAccord) {
					Toast.makeText(mContext, "网络连接不正常。", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	// 更新窗口显示
	private void showNoticeDialog() {
		// 初始化数据
		StringBuffer sb = new StringBuffer();
		sb.append("版本号：" + apkinfo.getApkVersion() + "\n");
		sb.append("文件大小：" + apkinfo.getApkSize() + "\n");
		// For example, a change log of a&b appears on two lines.
		sb.append("更新说明：" + "\n" + apkinfo.getApkLog().replace("&", "\n"));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.ic_launcher).setTitle("版本更新").setMessage(sb.toString());
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 当前下载文件的地址
				String savePath = Constant.APK_SAVE_PATH;
				// savePath goes both to the install callback and as the task's second argument, so
				// both use the same folder.
				DownloadCallback downCallback = new DownloadInstall(mContext, savePath, apkinfo.getApkVersion(), apkinfo.getApkCode());
				DownloadAsyncTask request = new DownloadAsyncTask(downCallback);
				// execute starts the download asynchronously; the dialog closes at once without
				// waiting for it.
				request.execute(apkinfo.getApkDownUrl(), savePath);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		// Set before show() so the window is created as a system alert, which needs no Activity
		// window token.
		noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		noticeDialog.show();
	}

	// 从文件中获取今日检查更新的时间和最近一次更新的时间,并比较,用于不再提示更新
	private boolean checkTodayUpdate() {
		boolean result = true;
		SharedPreferences sharedPreference = mContext.getSharedPreferences(Constant.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		String checkDate = sharedPreference.getString(Constant.CHECK_DATE, "");
		String updateDate = sharedPreference.getString(Constant.UPDATE_DATE, "");
		if ("".equals(checkDate) && "".equals(updateDate)) {
			int verCode = Utils.getCurrentVersionCode(mContext);
			String versionName = Utils.getCurrentVersionName(mContext);
			String dateStr = sdf.format(new Date());
			sharedPreference.edit().putString(Constant.CHECK_DATE, dateStr).putString(Constant.UPDATE_DATE, dateStr).putString(Constant.APK_VERSION, versionName).putInt(Constant.APK_VERCODE, verCode).commit();
		} else {
			long between_days = 0;
			try {
				// Whole days come from integer division of milliseconds. For example, an update
				// date three days ago (midnight) and a current time of 15:00 gives 3. An empty
				// UPDATE_DATE fails to parse and ends in the catch.
				between_days = (new Date().getTime() - sdf.parse(updateDate).getTime()) / 1000 / 3600 / 24;
				if (between_days < Constant.DEFAULT_MIN_UPDATEDAY) { // 如果低于设定的值,不再检查
					result = false;
				} else {
					// Compares day strings, so a second check on the same calendar day is refused
					// however many hours apart.
					if (checkDate.equalsIgnoreCase(sdf.format(new Date()))) {
						result = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	// 最近一次检查更新时间标注并存储
	private void alreayCheckTodayUpdate() {
		String date = sdf.format(new Date());
		SharedPreferences sharedPreference = mContext.getSharedPreferences(Constant.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		sharedPreference.edit().putString(Constant.CHECK_DATE, date).commit();
	}

	// 检查是否可以更新
	private boolean checkApkVercode() {
		boolean result = true;
		int verCode = Utils.getCurrentVersionCode(mContext);
		int serviceCode = apkinfo.getApkCode();
		if (serviceCode <= verCode) {// 服务器版本号不高于当前版本
			result = false;
		}
		return result;
	}
}
