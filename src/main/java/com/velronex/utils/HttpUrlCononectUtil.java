package com.velronex.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking GET with HttpURLConnection. The caller (DownloadManager) catches any failure.
 */
public class HttpUrlCononectUtil {

	/**
	 * Returns the body as UTF-8, or null when the status is not 200.
	 */
	public static String requestByGet(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		String result = null;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			result = new String(out.toByteArray(), "UTF-8");
		}
		conn.disconnect();
		return result;
	}
}
