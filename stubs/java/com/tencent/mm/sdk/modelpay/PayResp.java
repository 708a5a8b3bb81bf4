// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (the old WeChat SDK is not
// served). This is a stand-in: the pay response, type 5.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Lacks the SDK's prepayId, returnKey and extData; type 5 matches the SDK.
 */
public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return 5;
	}
}
