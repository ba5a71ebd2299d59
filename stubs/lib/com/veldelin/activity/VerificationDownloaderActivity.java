/*
 * Stand-in for the com.veldelin video SDK's VerificationDownloaderActivity: queues a course's items
 * ("downloadlist") for the user, to be downloaded into "sd_path", then starts the downloader and closes.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class VerificationDownloaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final Context app = getApplicationContext();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				Downloads.queue(app, intent.getStringExtra("username"), intent.getStringExtra("course_id"),
						intent.getStringExtra("sd_path"), (List<String>) intent.getSerializableExtra("downloadlist"));
				runOnUiThread(new Runnable() {
					public void run() {
						Downloads.start(app);
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}
}
