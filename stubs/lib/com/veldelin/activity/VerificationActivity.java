/*
 * Stand-in for the com.veldelin video SDK's VerificationActivity, the player, a device: it answers 3000 (success)
 * when the item's file ("video_path_courseid") is there and 3005 (no such course) when it is not.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.os.Bundle;

public class VerificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("video_path_courseid");
		setResult(path != null && Downloads.local(path).isFile() ? 3000 : 3005);
		finish();
	}
}
