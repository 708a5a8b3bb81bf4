/*
 * Opens the bulk-purchase registration page of the mobile site in the shared web screen.
 */
package com.velronex.activitys;

import com.velronex.utils.HttpClientUtil;

/**
 * 大宗采购注册 (商城手机页面)
 */
public class BigRegisterActivity extends AdvertisingWebViewActivity {

	@Override
	protected String getUrl() {
		return HttpClientUtil.BIG_URL + "act=register";
	}

}
