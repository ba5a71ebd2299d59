/*
 * Shows the splash layout, resets a fixed set of preference flags, and reads the int stored under
 * "first". After a two-second wait on a background thread, it returns to the main thread and opens
 * either the welcome screen or the main screen, then finishes itself.
 */
package com.selnolin.tangsongyuanming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import com.selnolin.utils.PreferencesUtils;

public class QiDongActivity extends Activity {
	int first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//替换去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qidong);
		
		// Each launch overwrites these keys with "1" and the four below with "0", whatever an
		// earlier session stored.
		PreferencesUtils.putString(this, "ta", "1");
		PreferencesUtils.putString(this, "lunbo", "1");
		PreferencesUtils.putString(this, "shouye", "1");
		PreferencesUtils.putString(this, "mycourse", "1");
		PreferencesUtils.putString(this, "wifick", "1");
		PreferencesUtils.putString(this, "version", "1");
		
		
		
		PreferencesUtils.putString(this, "download", "0");
		PreferencesUtils.putString(this, "nowid", "0");
		PreferencesUtils.putString(this, "nowdown", "0");
		PreferencesUtils.putString(this, "markdown", "0");
		
		//判断是否是第一次开启应用
		first = PreferencesUtils.getInt(this, "first");
		
		// The wait runs off the main thread so the splash can draw, and the screen choice is
		// posted back with runOnUiThread.
		new Thread(){
			public void run() {
				//添加一个延时操作，延时2秒
				SystemClock.sleep(2000);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The user left the splash with back: no screen opens after all.
						if (isFinishing()) return;
						//跳转页面
						if (first!=1) {
							Intent intent = new Intent(QiDongActivity.this, WelcomeActivity.class);
							startActivity(intent);
							finish();
						}else {
							Intent intent = new Intent(QiDongActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
			};
		}.start();
	}
}
