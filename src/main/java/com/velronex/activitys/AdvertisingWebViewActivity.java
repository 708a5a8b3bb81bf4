/*
 * Loads the address returned by getUrl into a WebView with JavaScript turned on; subclasses change
 * only that address.
 */
package com.velronex.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velronex.application.SysApplication;

/**
 * 网页页面: 打开 Intent 中 "URL" 的地址
 */
public class AdvertisingWebViewActivity extends ActionBarActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that SysApplication.exit can finish it along with the other screens.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_advertising_webview);

		mWebView = (WebView) findViewById(R.id.advertising_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getUrl());
	}

	// 要打开的地址; 注册、找回密码等页面给出自己的地址
	protected String getUrl() {
		return getIntent().getStringExtra("URL");
	}

}
