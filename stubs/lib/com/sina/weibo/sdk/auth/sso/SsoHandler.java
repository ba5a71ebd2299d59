/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): single sign-on through the Weibo app. No Weibo
 * app runs here: the signed-in account comes from the system property signin.sina.uid (the same Weibo
 * account the Umeng stand-in reads); unset, the authorization is cancelled, as when the Weibo app is
 * missing. The answer comes back later on the main thread, through authorizeCallBack as the Weibo
 * app's activity result would.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	/** The request code of the Weibo app's sign-in screen. */
	public static final int REQUEST_CODE = 32973;
	/** Lifetime of a token handed back, in seconds. */
	static final String EXPIRES_IN = "2592000";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		this.listener = listener;
		// The stub calls authorizeCallBack itself; with the SDK, the Weibo app's answer reaches it
		// only when the activity's onActivityResult forwards it here.
		main.post(new Runnable() {
			@Override
			public void run() {
				String uid = System.getProperty("signin.sina.uid", "");
				if (uid.length() == 0) {
					authorizeCallBack(REQUEST_CODE, Activity.RESULT_CANCELED, null);
					return;
				}
				Intent data = new Intent();
				data.putExtra("uid", uid);
				data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
				data.putExtra("expires_in", EXPIRES_IN);
				data.putExtra("app_key", authInfo.getAppKey());
				authorizeCallBack(REQUEST_CODE, Activity.RESULT_OK, data);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		WeiboAuthListener answer = listener;
		listener = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			answer.onComplete(data.getExtras());
		} else {
			// Every failure is a cancel here; the SDK also reports error results through
			// onWeiboException.
			answer.onCancel();
		}
	}
}
