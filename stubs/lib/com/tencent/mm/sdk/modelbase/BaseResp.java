/*
 * Stand-in for the Tencent MM (WeChat) SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a
 * request, handed to IWXAPIEventHandler.onResp. errCode 0 is success.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;

	/** The kind of request answered (5: pay). */
	public abstract int getType();
}
