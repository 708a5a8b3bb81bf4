// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (the old WeChat SDK is not
// served). This is a stand-in: only the members the app uses.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/**
	 * Only handleIntent here; the SDK's IWXAPI also has registerApp, sendReq and more.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
