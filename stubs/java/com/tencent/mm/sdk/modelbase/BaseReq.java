// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the old WeChat SDK is not
// served). This is a stand-in.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/**
	 * Only getType here; the SDK's BaseReq also has transaction and bundle methods.
	 */
	public abstract int getType();
}
