/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the QQ sign-in handler; adding it makes QQ
 * available to the social service.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMQQSsoHandler {

	/**
	 * activity, appId and appKey are ignored in this stub; the SDK's handler signs in to QQ with
	 * them.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
		UMServiceFactory.addPlatform(SHARE_MEDIA.QQ);
	}
}
