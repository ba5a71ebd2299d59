/*
 * Stand-in for the Tencent MM (WeChat) SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request the app sends to
 * WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The kind of request (5: pay). */
	public abstract int getType();
}
