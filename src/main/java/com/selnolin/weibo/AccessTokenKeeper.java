/*
 * Stores a Weibo OAuth2 token's uid, token string and expiry time in the private "weibo_token"
 * preferences. It commits synchronously, so the values can be read right after the call.
 */
package com.selnolin.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的授权Token（应用的 "weibo_token" 设置）
 */
public class AccessTokenKeeper {

	public static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		editor.commit();
	}
}
