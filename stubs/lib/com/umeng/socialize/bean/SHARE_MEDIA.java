/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the sign-in platforms the app names.
 * The key names the system properties that hold the signed-in account (see UMSocialService).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("weixin"), QQ("qq"), SINA("sina");

	private final String key;

	SHARE_MEDIA(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
