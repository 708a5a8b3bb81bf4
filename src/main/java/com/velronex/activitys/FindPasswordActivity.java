/*
 * Opens the mobile site's password recovery page, user.php?act=get_password, in the shared web
 * screen.
 */
package com.velronex.activitys;

import com.velronex.utils.HttpClientUtil;

/**
 * 找回密码 (商城手机页面)
 */
public class FindPasswordActivity extends AdvertisingWebViewActivity {

	@Override
	protected String getUrl() {
		return HttpClientUtil.MOBILE_URL + "user.php?act=get_password";
	}

}
