/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): authorization with WeChat, QQ or Sina Weibo and
 * the platform's user information. No platform app runs here: the signed-in platform account comes from
 * system properties, per platform key (weixin, qq, sina):
 *   signin.<key>.uid     the account id (WeChat openid, QQ or Weibo uid); unset: the authorization is cancelled,
 *                        as when the platform's app is missing
 *   signin.<key>.name    its nickname
 *   signin.<key>.avatar  its avatar URL
 * Results come back later on the main thread, as they do from the platform's app.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

	/** The status of platform information that was read. */
	public static final int SUCCESS = 200;
	/** The status when the platform was not authorized first. */
	public static final int NOT_AUTHORIZED = 401;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<SHARE_MEDIA, String> authorized = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	UMSocialService() {
	}

	private static String setting(SHARE_MEDIA platform, String name) {
		String value = System.getProperty("signin." + platform.getKey() + "." + name);
		return value == null ? "" : value;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (!UMServiceFactory.isAdded(platform)) {
					listener.onError(new SocializeException(platform + " is not added to the SDK"), platform);
					return;
				}
				String uid = setting(platform, "uid");
				if (uid.length() == 0) {
					listener.onCancel(platform);
					return;
				}
				synchronized (authorized) {
					authorized.put(platform, uid);
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				String uid;
				synchronized (authorized) {
					uid = authorized.get(platform);
				}
				if (uid == null) {
					listener.onComplete(NOT_AUTHORIZED, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				if (platform == SHARE_MEDIA.WEIXIN) {
					info.put("openid", uid);
					info.put("nickname", setting(platform, "name"));
					info.put("headimgurl", setting(platform, "avatar"));
				} else {
					info.put("uid", uid);
					info.put("screen_name", setting(platform, "name"));
					info.put("profile_image_url", setting(platform, "avatar"));
				}
				listener.onComplete(SUCCESS, info);
			}
		});
	}
}
