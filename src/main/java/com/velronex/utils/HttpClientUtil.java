/*
 * Holds the server addresses and two blocking HTTP helpers that share execute: a GET of a full
 * URL, and a form POST of a map encoded as UTF-8. Both return the response body decoded as UTF-8,
 * or null on any exception or on a status other than 200. The callers here run them on background
 * threads.
 */
package com.velronex.utils;

import android.content.Context;

import com.velronex.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Server addresses and blocking HTTP calls. Every address derives from WEB_URL, which the system
 * property mall.url overrides (default Constant.WEB_URL).
 */
public class HttpClientUtil {

	/**
	 * Read once when the class loads, so setting mall.url later changes none of the addresses
	 * below.
	 */
	public static final String WEB_URL = System.getProperty("mall.url", Constant.WEB_URL);

	// 接口地址：URL + "method=NAME&..."
	public static final String URL = WEB_URL + "/api/app.php?";

	// 手机页面：MOBILE_URL + "page.php?..."
	public static final String MOBILE_URL = WEB_URL + "/mobile/";

	/**
	 * Used with "act=register" to open the bulk-purchase sign-up page.
	 */
	public static final String BIG_URL = WEB_URL + "/mobile/app_web_in.php?";

	// 广告图片：PAGE_URL + ad_code
	public static final String PAGE_URL = WEB_URL + "/data/afficheimg/";

	/**
	 * GET 请求，返回 UTF-8 内容；失败或非 200 时返回 null。
	 */
	public static String queryStringForGet(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * 表单 POST 请求（UTF-8），返回内容；失败或非 200 时返回 null。
	 */
	public static String getSourceResult(String url, Map<String, String> params, Context context) {
		HttpPost request = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return execute(request);
	}

	// 执行请求，返回 UTF-8 内容；失败或非 200 时返回 null
	private static String execute(HttpUriRequest request) {
		// Each call creates a new client, so no cookies or connections carry over between
		// requests.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
