// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the old WeChat SDK is not
// served). This is a stand-in: errCode 0 paid, -2 cancelled, other codes failed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/**
	 * Only errCode here; the SDK's BaseResp also has errStr and transaction.
	 */
	public int errCode;

	public abstract int getType();
}
