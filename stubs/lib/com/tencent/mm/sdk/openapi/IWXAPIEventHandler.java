/*
 * Stand-in for the Tencent MM (WeChat) SDK (com.tencent.mm.sdk.openapi.IWXAPIEventHandler): receives what
 * IWXAPI.handleIntent finds in an intent WeChat started.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
