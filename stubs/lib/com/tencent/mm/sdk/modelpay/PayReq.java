/*
 * Stand-in for the Tencent MM (WeChat) SDK (com.tencent.mm.sdk.modelpay.PayReq): asks WeChat to pay the
 * prepaid order prepayId for the app appId.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public static final int TYPE = 5;

	public String appId;
	/**
	 * Only appId and prepayId exist here; the SDK's PayReq also has partnerId, nonceStr,
	 * timeStamp, packageValue and sign.
	 */
	public String prepayId;

	@Override
	public int getType() {
		return TYPE;
	}
}
