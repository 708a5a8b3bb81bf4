/*
 * Downloads the update APK on a background thread. onPreExecute opens the callback's UI, and
 * doInBackground streams the body to a file while polling the callback for cancellation.
 * onPostExecute then passes on the result with info, which holds the file path on success or a
 * message otherwise.
 */
package com.velronex.update;

import android.os.AsyncTask;

import com.velronex.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK: execute(url, savePath) saves it as savePath + Constant.APK_SAVE_NAME and
 * reports start, progress (0-100) and the outcome through the DownloadCallback.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private DownloadCallback callback;
	private String info;

	public DownloadAsyncTask(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onDownloadPrepare();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		String savePath = params[1];
		try {
			// savePath is joined to the file name with no separator added, so it must already end
			// with one.
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File apkFile = new File(savePath + Constant.APK_SAVE_NAME);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				info = "下载失败。";
				return false;
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int count = 0;
			int len;
			boolean cancel = false;
			while ((len = in.read(buffer)) != -1) {
				// Cancellation is checked once per 4096-byte read, and a cancelled download
				// deletes its partial file.
				if (callback.onCancel()) {
					cancel = true;
					break;
				}
				out.write(buffer, 0, len);
				count += len;
				if (length > 0) {
					// The long multiplication keeps count * 100 from overflowing an int on files
					// larger than about 21 MB. For example, 2048 of 8192 bytes reports 25. When
					// the content length is unknown, no progress is sent.
					publishProgress((int) (count * 100L / length));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (cancel) {
				apkFile.delete();
				info = "下载已取消。";
				return false;
			}
			info = apkFile.getAbsolutePath();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			info = "下载失败。";
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.onChangeProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		callback.onCompleted(result, info);
	}
}
