/*
 * Stand-in for the Tencent MM (WeChat) SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's line to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Sends a request to WeChat; true when WeChat took it. */
	boolean sendReq(BaseReq req);

	/** Hands the answer WeChat put in this intent to the handler; false when the intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
