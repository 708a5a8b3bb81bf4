// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the old WeChat SDK is
// not served). This is a stand-in: no payment service is reached; handleIntent always answers
// with a pay response (type 5) carrying payErrCode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/**
	 * For tests only: the errCode the stand-in's handleIntent answers with. Default -1 (unpaid).
	 */
	public static int payErrCode = -1;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Ignores the intent, context and appId, unlike the SDK, which reads WeChat's
				// reply from the intent.
				PayResp resp = new PayResp();
				resp.errCode = payErrCode;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
