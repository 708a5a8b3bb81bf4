/*
 * Opens the mobile site's new user registration page in the shared web screen.
 */
package com.velronex.activitys;

import com.velronex.utils.HttpClientUtil;

/**
 * 新用户注册 (商城手机页面)
 */
public class RegisterActivity extends AdvertisingWebViewActivity {

	@Override
	protected String getUrl() {
		return HttpClientUtil.MOBILE_URL + "user.php?act=register";
	}

}
