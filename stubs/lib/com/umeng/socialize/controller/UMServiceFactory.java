/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the factory of the social service, and the
 * platforms whose handlers the app added (WeChat and QQ need theirs; Sina is built in).
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final Set<SHARE_MEDIA> added = EnumSet.of(SHARE_MEDIA.SINA);

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	/** Called by the platform handlers' addToSocialSDK. */
	public static synchronized void addPlatform(SHARE_MEDIA platform) {
		added.add(platform);
	}

	static synchronized boolean isAdded(SHARE_MEDIA platform) {
		return added.contains(platform);
	}
}
