/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the WeChat sign-in handler; adding it makes
 * WeChat available to the social service.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * Does nothing in this stub; in the SDK it sets whether WeChat's refresh token is used to
	 * renew an authorization.
	 */
	public void setRefreshTokenAvailable(boolean available) {
	}

	public void addToSocialSDK() {
		UMServiceFactory.addPlatform(SHARE_MEDIA.WEIXIN);
	}
}
