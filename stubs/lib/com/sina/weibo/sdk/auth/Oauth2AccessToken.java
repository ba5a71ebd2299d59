/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the access token an authorization hands back
 * (uid, access_token, expires_in in seconds from now).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		// Only uid, access_token and expires_in are read; the SDK's token also keeps
		// refresh_token.
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.uid = bundle.getString("uid", "");
		accessToken.token = bundle.getString("access_token", "");
		try {
			accessToken.expiresTime = System.currentTimeMillis()
					+ Long.parseLong(bundle.getString("expires_in", "0")) * 1000;
		} catch (NumberFormatException e) {
			accessToken.expiresTime = 0;
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
