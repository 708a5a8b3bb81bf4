package com.velronex.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velronex.application.SysApplication;
import com.velronex.utils.HttpClientUtil;

/**
 * 找回密码 (商城手机页面)
 */
public class FindPasswordActivity extends ActionBarActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_advertising_webview);

		mWebView = (WebView) findViewById(R.id.advertising_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(HttpClientUtil.MOBILE_URL + "user.php?act=get_password");
	}

}
