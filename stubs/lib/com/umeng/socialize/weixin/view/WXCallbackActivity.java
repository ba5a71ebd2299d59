/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the screen WeChat opens by class name to hand
 * back a sign-in. No WeChat runs here, so it only closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
