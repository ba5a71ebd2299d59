/*
 * Drives the download screens through the video SDK's queueing screen and checks their rows,
 * pausing, deletion and the downloaded file. A download screen starts
 * VerificationDownloaderActivity for a result; the test only creates that screen and keeps it in
 * verification, then holds the server's lock so the queued download cannot progress while row
 * states are checked, and releases it by leaving the synchronized block. openDownloads must
 * therefore come before whileDownloadHeld, which waits on verification. A finished download is a
 * 20480-byte file under external storage, shown on its row as 20.00K.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.activity.VerificationActivity;
import com.veldelin.activity.VerificationDownloaderActivity;
import com.veldelin.ceshivideosdkdemo.DownLoadFinishActivity;
import com.veldelin.ceshivideosdkdemo.UserDownActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The offline downloads of the SDK demo screens, on the video SDK stand-in and the server's static host. */
public class DownloadsTest extends AppTestCase {

	/**
	 * The title each download row of these tests shows for the queued item.
	 */
	private static final String TITLE = "亲子沟通 第1节 导入";

	/**
	 * The SDK screen of the latest queue, set by openDownloads or by a test; whileDownloadHeld
	 * waits for it to finish.
	 */
	private Activity verification;

	/**
	 * Opens a download screen, which asks the SDK to queue its item, and creates the SDK's screen (created only: a
	 * visible screen runs the main looper, where the SDK starts the download when its screen closes).
	 */
	private <T extends Activity> T openDownloads(Class<T> screenClass) {
		T screen = Robolectric.setupActivity(screenClass);
		// The screen starts the SDK screen for a result, and that intent carries what to queue.
		Intent queue = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(VerificationDownloaderActivity.class.getName(), queue.getComponent().getClassName());
		verification = Robolectric.buildActivity(VerificationDownloaderActivity.class, queue).create().get();
		return screen;
	}

	/**
	 * Runs the steps while the server holds the user's queued download back, then lets it go on. The server answers
	 * nothing while a caller holds its lock, and the SDK starts the download when its screen closes on the main
	 * looper: the lock is taken when the item is recorded and before the looper runs again.
	 */
	private void whileDownloadHeld(String user, Runnable steps) {
		awaitRecorded(user);
		synchronized (server()) {
			// The steps run inside the same block, so every check they make sees the download
			// still stalled.
			waitFor("the SDK's screen to close", () -> verification.isFinishing());
			steps.run();
		}
	}

	/** Opens the SDK demo's download screen and runs the steps on it with its item listed ("正在下载") and held. */
	private UserDownActivity whileDownloadHeld(final Consumer<UserDownActivity> steps) {
		final UserDownActivity screen = openDownloads(UserDownActivity.class);
		// The demo screens' items are recorded under an empty user name.
		whileDownloadHeld("", () -> {
			screen.findViewById(R.id.bt_4).performClick();
			steps.accept(screen);
		});
		return screen;
	}

	/** Waits, without running the main looper, until the SDK has described and recorded the user's item. */
	private static void awaitRecorded(String user) {
		// A separate SDK handle used only to read the records for this user.
		final ControlPauseContinue sdk = new ControlPauseContinue(context(), user, "", "/mnt/sdcard/jsxl/video/", "", "");
		// Polls every 10 ms with a 15-second limit; running the looper here could close the SDK's
		// screen before the lock is taken.
		long end = System.currentTimeMillis() + 15000;
		while (sdk.queryDownloadList(user).isEmpty()) {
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
			// One task at a time lets a short-lived state, such as a progress row the next task
			// replaces, be seen; when the looper is idle the loop sleeps so background work can
			// post more.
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
			// An interruption ends the test as an unchecked failure.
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
		// Lays out the list's items so child 0 is a current row and not a stale or missing view.
		shadowOf(list(screen)).populateItems();
		return list(screen).getChildAt(0);
	}

	/** Touches a row's status, as a finger does. */
	private static String touchStatus(View row) {
		// Only the down event is sent; the status changes on it, and the new status text is
		// returned.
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
		// Once the lock is released, a downloaded text ending in a slash shows progress; then the
		// finished item leaves the list.
		stepUntil("progress on the row", () -> rows(screen) == 1 && text(row(screen), R.id.yixiazai).endsWith("/"));
		waitFor("the item to leave the list", () -> rows(screen) == 0);
		// 20480 bytes is the 20.00K the row showed: 20480 / 1024 = 20.00.
		assertEquals(20480, downloaded().length());
	}

	@Test
	public void aRowPausesWaitsAndContinuesAndPauseAllPausesIt() {
		final UserDownActivity screen = whileDownloadHeld(held -> {
			View row = row(held);
			// Each touch flips the status between 暂停 and 等待, starting from 下载.
			assertEquals("暂停", touchStatus(row));
			assertEquals("等待", touchStatus(row));
			assertEquals("暂停", touchStatus(row));
			assertEquals("等待", touchStatus(row));
			// Pause all turns the row to 暂停.
			held.findViewById(R.id.bt_5).performClick();
			assertEquals("暂停", text(row(held), R.id.text_status));
			// a paused row stays paused when the screen is opened again
			assertEquals("暂停", text(reopened(), R.id.text_status));
			// The tap continues the paused row, so the download completes once the lock is
			// released.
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
			// Edit mode relabels the button 完成 and hides each row's status.
			held.findViewById(R.id.bt_2).performClick();
			assertEquals("完成", ((TextView) held.findViewById(R.id.bt_2)).getText().toString());
			View row = row(held);
			assertEquals(View.INVISIBLE, row.findViewById(R.id.text_status).getVisibility());
			// Deleting before anything is fetched leaves no row in either list and no file.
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
		final UserDownActivity screen = openDownloads(UserDownActivity.class);
		// No lock here: the download runs straight to the end.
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
		// The player receives the course id given with the queue.
		assertEquals("95351", play.getStringExtra("course_id"));
		// Result code 3000 while the file exists; after deletion the same intent gives 3005.
		assertEquals(3000, shadowOf(Robolectric.buildActivity(VerificationActivity.class, play).setup().get()).getResultCode());

		row(finished).findViewById(R.id.courses_del).performClick();
		assertEquals(0, rows(finished));
		assertFalse(downloaded().exists());
		// the player has nothing to play once the item is deleted
		assertEquals(3005, shadowOf(Robolectric.buildActivity(VerificationActivity.class, play).setup().get()).getResultCode());
	}

	@Test
	public void offlineCacheDeletesTheRowWhoseIconIsTapped() {
		// two items the static host does not know: listed, never fetched
		Intent queue = new Intent(context(), VerificationDownloaderActivity.class).putExtra("username", "YOUR_USERNAME")
				.putExtra("course_id", "95351").putExtra("sd_path", "/mnt/sdcard/jsxl/video/")
				.putExtra("downloadlist", new ArrayList<String>(Arrays.asList("900001", "900002")));
		verification = Robolectric.buildActivity(VerificationDownloaderActivity.class, queue).create().get();
		waitFor("the items to be recorded", () -> verification.isFinishing());
		DownLoadingActivity screen = Robolectric.setupActivity(DownLoadingActivity.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_downloading)).getRefreshableView();
		shadowOf(list).populateItems();
		// Child 1 is the row of the first item, 900001, so after its delete 900002 is the first
		// record left.
		list.getChildAt(1).findViewById(R.id.imv_del).performClick();
		assertEquals("900002", new ControlPauseContinue(context(), "YOUR_USERNAME", "", "", "", "")
				.queryDownloadList("YOUR_USERNAME").get(0).getCourseid());
	}

	@Test
	public void chooseDownloadHidesItsCourseViews() {
		ChooseDownload screen = Robolectric.setupActivity(ChooseDownload.class);
		assertEquals(View.GONE, screen.findViewById(R.id.rela_con).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.li_title).getVisibility());
	}

	@Test
	public void offlineCachePausesAllAndATapContinues() {
		final DownLoadingActivity screen = openDownloads(DownLoadingActivity.class);
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_downloading)).getRefreshableView();
		final View pauseAll = screen.findViewById(R.id.li_zb);
		final ImageView icon = (ImageView) screen.findViewById(R.id.imv_zb);
		// The pause-all icon starts as lxhc_01 and switches to lxhc_02 while everything is paused.
		assertEquals(R.drawable.lxhc_01, shadowOf(icon.getBackground()).getCreatedFromResId());
		whileDownloadHeld("YOUR_USERNAME", () -> {
			pauseAll.performClick();
			assertEquals(R.drawable.lxhc_02, shadowOf(icon.getBackground()).getCreatedFromResId());
			shadowOf(list).populateItems();
			// Child 1 is the queued item's row, showing its 20.00K size.
			assertEquals("20.00K", text(list.getChildAt(1), R.id.tv_quanbu));
			// the paused list's first item continues
			pauseAll.performClick();
			assertEquals(R.drawable.lxhc_01, shadowOf(icon.getBackground()).getCreatedFromResId());
			pauseAll.performClick();
			assertEquals(R.drawable.lxhc_02, shadowOf(icon.getBackground()).getCreatedFromResId());
			// After pausing again, the first record's status reads 2.
			assertEquals("paused", 2, new ControlPauseContinue(context(), "YOUR_USERNAME", "", "", "", "")
					.queryDownloadList("YOUR_USERNAME").get(0).getDownstatus());
			// so does a tapped row
			shadowOf(list).populateItems();
			list.performItemClick(list.getChildAt(1), 1, 0);
			assertEquals(R.drawable.lxhc_01, shadowOf(icon.getBackground()).getCreatedFromResId());
		});
		// The adapter keeps one entry besides the item, as child 1 being the item shows, so a
		// count of 1 means the item has finished.
		waitFor("the item to leave the list", () -> list.getAdapter().getCount() == 1);
		assertEquals(20480, downloaded().length());
	}
}
