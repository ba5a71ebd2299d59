/*
 * Checks the settings screen SetActivity under Robolectric: the values it shows, clearing the
 * cache, the Wi-Fi switch kept in preferences, the log-out confirmation, and the version check
 * with its download. dialog reads the newest dialog and checks its message text. touch sends a
 * press and a lift to a row, because those rows react to touches rather than to performClick, and
 * it returns the activity the touch started.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnolin.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestCase {

	/** The dialog the screen shows last, with the text of its message view. */
	private static Dialog dialog(String message) {
		// getLatestDialog returns the dialog shown last, so it must be read right after the click
		// that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
		return dialog;
	}

	/** A finger press and lift on a row, as the rows listen to touches. */
	private static Intent touch(Activity activity, int id) {
		View row = activity.findViewById(id);
		// Both events share one down time, with the lift 50 ms later, which makes a tap at (1, 1)
		// inside the row.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Returns null if the touch started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsShowVersionAndCacheStoreWifiOnlyAndOpenTheRows() throws Exception {
		// One 2048-byte file in the cache directory makes the shown size 2.0KB, since 2048 / 1024
		// = 2.0.
		FileOutputStream out = new FileOutputStream(new File(context().getCacheDir(), "cached.bin"));
		out.write(new byte[2048]);
		out.close();
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		assertEquals("设置", text(activity, R.id.tv_title));
		assertEquals("1.0", text(activity, R.id.tv_banben));
		assertEquals("2.0KB", text(activity, R.id.tv_cache));

		activity.findViewById(R.id.lay_huancun).performClick();
		// Confirming empties the cache directory, and the size text drops to 0.0B.
		dialog("是否确认清除缓存").findViewById(R.id.sure).performClick();
		assertEquals("0.0B", text(activity, R.id.tv_cache));
		assertEquals(0, context().getCacheDir().list().length);

		CheckBox wifiOnly = (CheckBox) activity.findViewById(R.id.ck_ms);
		// The box starts unchecked. Each click flips it and stores 1 or 0 under wifick.
		assertFalse(wifiOnly.isChecked());
		wifiOnly.performClick();
		assertEquals("1", PreferencesUtils.getString(context(), "wifick"));
		wifiOnly.performClick();
		assertEquals("0", PreferencesUtils.getString(context(), "wifick"));

		// The about and feedback rows are opened by touch and are checked by the class of the
		// activity each one starts.
		assertEquals(AboutUsActivity.class.getName(), touch(activity, R.id.re_7).getComponent().getClassName());
		assertEquals(FeedbackActivity.class.getName(), touch(activity, R.id.re_fk).getComponent().getClassName());
	}

	@Test
	public void logOutAsksThenClearsTheAccount() {
		signIn("13800001111", "secret1");
		// kid is set before the screen opens, so the test can see it cleared on log-out.
		PreferencesUtils.putString(context(), "kid", "101");
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);

		activity.findViewById(R.id.btn_setting_quit).performClick();
		// Cancel must leave both the stored tel and the screen unchanged.
		dialog("是否确认退出登录").findViewById(R.id.cancle).performClick();
		assertEquals("13800001111", context().getSharedPreferences("info", 0).getString("tel", ""));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.btn_setting_quit).performClick();
		dialog("是否确认退出登录").findViewById(R.id.sure).performClick();
		// Confirming empties the whole info preferences file, not only tel.
		assertTrue(context().getSharedPreferences("info", 0).getAll().isEmpty());
		assertEquals("", PreferencesUtils.getString(context(), "kid"));
		assertEquals("0", PreferencesUtils.getString(context(), "nowdown"));
		assertEquals("1", PreferencesUtils.getString(context(), "nowid"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void versionCheckSaysUpToDateOrDownloadsButDoesNotInstallAForeignPackage() {
		// The storage state is set before setupActivity, so the screen sees it as mounted from the
		// start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		activity.findViewById(R.id.check_update).performClick();
		// With the served version as seeded, the first check reports that no update is needed.
		waitForToast("当前已是最新版本");

		// Raising the served current version to 1.1, above the 1.0 the screen shows, makes the
		// next check offer an update.
		server().seed.getAsJsonObject("version").addProperty("current", "1.1");
		activity.findViewById(R.id.check_update).performClick();
		waitForToast("获取到新版本");
		Dialog update = dialog("发现新版本，是否更新");
		assertEquals("取消", ((TextView) update.findViewById(R.id.cancle)).getText().toString());
		assertEquals("去更新", ((TextView) update.findViewById(R.id.sure)).getText().toString());
		update.findViewById(R.id.sure).performClick();

		// After the confirm click, the latest dialog is the download's ProgressDialog, and it
		// hides when the download ends.
		final ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("the download to end", () -> !download.isShowing());
		// The progress reaches its max, yet no file is kept under that name and no activity is
		// started for it.
		assertTrue(download.getMax() > 0);
		assertEquals(download.getMax(), download.getProgress());
		assertFalse(new File(context().getFilesDir(), "YouErYuan_new.apk").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
