/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the app's Weibo registration that an
 * authorization is asked with (its key; the redirect URL and scope matter only to Weibo's servers).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		// redirectUrl and scope are dropped here, unlike the SDK's AuthInfo, which keeps them and
		// sends them with the authorization request.
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
