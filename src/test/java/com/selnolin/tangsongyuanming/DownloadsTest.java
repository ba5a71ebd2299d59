package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.activity.VerificationActivity;
import com.veldelin.activity.VerificationDownloaderActivity;
import com.veldelin.ceshivideosdkdemo.DownLoadFinishActivity;
import com.veldelin.ceshivideosdkdemo.UserDownActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The offline downloads of the SDK demo screens, on the video SDK stand-in and the server's static host. */
public class DownloadsTest extends AppTestCase {

	private static final String TITLE = "亲子沟通 第1节 导入";

	private Activity verification;

	/** Opens the download screen, which asks the SDK to queue its item, and lets the SDK's screen run. */
	private UserDownActivity openDownloads() {
		UserDownActivity screen = Robolectric.setupActivity(UserDownActivity.class);
		Intent queue = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(VerificationDownloaderActivity.class.getName(), queue.getComponent().getClassName());
		verification = Robolectric.buildActivity(VerificationDownloaderActivity.class, queue).setup().get();
		return screen;
	}

	/**
	 * Opens the download screen, lets the SDK queue its item and lists it with "正在下载" while the server holds the
	 * download back, then runs the steps and lets the download go on. The server answers nothing while a caller holds
	 * its lock, and the SDK starts the download when its screen closes on the main looper: the lock is taken when the
	 * item is recorded and before the looper runs again.
	 */
	private UserDownActivity whileDownloadHeld(Consumer<UserDownActivity> steps) {
		UserDownActivity screen = openDownloads();
		awaitRecorded();
		synchronized (server()) {
			waitFor("the SDK's screen to close", () -> verification.isFinishing());
			screen.findViewById(R.id.bt_4).performClick();
			steps.accept(screen);
		}
		return screen;
	}

	/** Waits, without running the main looper, until the SDK has described and recorded the item. */
	private static void awaitRecorded() {
		final ControlPauseContinue sdk = new ControlPauseContinue(context(), "", "", "/mnt/sdcard/jsxl/video/", "", "");
		long end = System.currentTimeMillis() + 15000;
		while (sdk.queryDownloadList("").isEmpty()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the item to be recorded");
			}
			sleep();
		}
	}

	/** Runs the main looper's tasks one at a time until the condition holds between two of them. */
	private static void stepUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				sleep();
			}
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_download);
	}

	private static int rows(Activity screen) {
		return list(screen).getAdapter().getCount();
	}

	/** The first row as the list shows it now. */
	private static View row(Activity screen) {
		shadowOf(list(screen)).populateItems();
		return list(screen).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Touches a row's status, as a finger does. */
	private static String touchStatus(View row) {
		row.findViewById(R.id.ll_status).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return text(row, R.id.text_status);
	}

	private static File downloaded() {
		return new File(Environment.getExternalStorageDirectory(), "jsxl/video/138113");
	}

	@Test
	public void downloadingListsTheItemWithProgressUntilItsFileIsInPlace() {
		final UserDownActivity screen = whileDownloadHeld(held -> {
			View row = row(held);
			assertEquals(TITLE, text(row, R.id.title));
			assertEquals("20.00K", text(row, R.id.quanbu));
			assertEquals("下载", text(row, R.id.text_status));
			assertEquals("", text(row, R.id.yixiazai));
		});
		stepUntil("progress on the row", () -> rows(screen) == 1 && text(row(screen), R.id.yixiazai).endsWith("K/"));
		waitFor("the item to leave the list", () -> rows(screen) == 0);
		assertEquals(20480, downloaded().length());
	}

	@Test
	public void aRowPausesWaitsAndContinuesAndPauseAllPausesIt() {
		final UserDownActivity screen = whileDownloadHeld(held -> {
			View row = row(held);
			assertEquals("暂停", touchStatus(row));
			assertEquals("等待", touchStatus(row));
			assertEquals("暂停", touchStatus(row));
			assertEquals("等待", touchStatus(row));
			held.findViewById(R.id.bt_5).performClick();
			assertEquals("暂停", text(row(held), R.id.text_status));
			// a paused row stays paused when the screen is opened again
			assertEquals("暂停", text(reopened(), R.id.text_status));
			list(held).performItemClick(row(held), 0, 0);
		});
		waitFor("the continued item to leave the list", () -> rows(screen) == 0);
		assertEquals(20480, downloaded().length());
	}

	/** The first row of a new download screen's list. */
	private static View reopened() {
		UserDownActivity again = Robolectric.setupActivity(UserDownActivity.class);
		again.findViewById(R.id.bt_4).performClick();
		return row(again);
	}

	@Test
	public void editModeDeletesADownloadBeforeItIsFetched() {
		whileDownloadHeld(held -> {
			held.findViewById(R.id.bt_2).performClick();
			assertEquals("完成", ((TextView) held.findViewById(R.id.bt_2)).getText().toString());
			View row = row(held);
			assertEquals(View.INVISIBLE, row.findViewById(R.id.text_status).getVisibility());
			row.findViewById(R.id.courses_del).performClick();
			waitFor("the row to go", () -> rows(held) == 0);
		});
		UserDownActivity again = Robolectric.setupActivity(UserDownActivity.class);
		again.findViewById(R.id.bt_4).performClick();
		assertEquals(0, rows(again));
		again.findViewById(R.id.bt_1).performClick();
		Activity finished = Robolectric.buildActivity(DownLoadFinishActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals(0, rows(finished));
		assertFalse(downloaded().exists());
	}

	@Test
	public void finishedDownloadsListPlayAndDelete() {
		final UserDownActivity screen = openDownloads();
		waitFor("the SDK's screen to close", () -> verification.isFinishing());
		screen.findViewById(R.id.bt_4).performClick();
		waitFor("the download to finish", () -> rows(screen) == 0);

		screen.findViewById(R.id.bt_1).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(DownLoadFinishActivity.class.getName(), open.getComponent().getClassName());
		final DownLoadFinishActivity finished = Robolectric.buildActivity(DownLoadFinishActivity.class, open).setup().get();
		assertEquals("下载完成列表", ((TextView) finished.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_downdelete).getVisibility());
		assertEquals(TITLE, text(row(finished), R.id.title));

		list(finished).performItemClick(row(finished), 0, 0);
		Intent play = shadowOf(finished).getNextStartedActivityForResult().intent;
		assertEquals(VerificationActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("95351", play.getStringExtra("course_id"));
		assertEquals(3000, shadowOf(Robolectric.buildActivity(VerificationActivity.class, play).setup().get()).getResultCode());

		row(finished).findViewById(R.id.courses_del).performClick();
		assertEquals(0, rows(finished));
		assertFalse(downloaded().exists());
		// the player has nothing to play once the item is deleted
		assertEquals(3005, shadowOf(Robolectric.buildActivity(VerificationActivity.class, play).setup().get()).getResultCode());
	}
}
