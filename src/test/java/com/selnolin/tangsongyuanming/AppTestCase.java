/*
 * Gives the Robolectric screen tests one server shared by the whole JVM, with its stores reset
 * before each test. It also provides helpers that run the main looper, poll for conditions, read
 * view text, simulate drags and list pulls, cut the connection for a step, and sign a user in
 * without the login screen. The @Before reset is what first starts the server, so the proxy
 * settings are in place before any test step runs.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base of the screen tests: the course server stand-in runs once on a loopback port, the app reaches it
 * through the JVM's HTTP and HTTPS proxy settings and trusts its certificate, and every test starts with the
 * server's stores reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static CourseServer server;

	/**
	 * Synchronized and static, so the server is built once and shared by all test classes. A start
	 * failure is rethrown unchecked; with server still null, the next call tries again.
	 */
	protected static synchronized CourseServer server() {
		if (server == null) {
			try {
				server = new CourseServer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// The JVM reads these proxy settings when a connection is opened, so the app's HTTP
			// and HTTPS requests go to the server's loopback ports, and HTTPS uses its SSL
			// context.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(server.ssl().getSocketFactory());
		}
		return server;
	}

	@Before
	public void resetServer() {
		server().reset();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what the main looper has now, without moving the clock. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a screen's background work, running the main looper, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15 seconds of real time. Each round first runs queued main-thread work,
		// so results posted by background threads are applied before the check, then sleeps 20 ms
		// to let those threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) {
		// Only the latest toast is compared, so a matching toast followed by another does not
		// count.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text a TextView shows. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		// Searches the activity's decor view, so any view of its window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A finger dragged over a list from one height to another, as the user pulls it. */
	protected static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart cover the distance evenly. From 990 to 700, each step moves 29
			// px, and the finger lifts at 220 ms.
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
		idle();
	}

	/** A pull up at the end of a list or grid (the list itself or its pull-to-refresh frame). */
	protected static void pullUp(AbsListView list, View frame) {
		// The last item is selected first so the list sits at its end. The drag then goes from 10
		// to 300 px above the frame's bottom, 290 px upward.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		drag(frame, frame.getHeight() - 10, frame.getHeight() - 300);
	}

	/** A step taken while the device is offline (nothing answers at the proxy), until its request failed. */
	protected static void offline(Runnable step) {
		// Port 1 gets no answer, so HTTPS requests fail while HTTP ones still reach the server.
		// The step is over when the latest dialog stops showing, and the finally block restores
		// the real port even if the step throws.
		System.setProperty("https.proxyPort", "1");
		try {
			step.run();
			waitFor("the failed request", () -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("https.proxyPort", String.valueOf(server().tlsPort()));
		}
	}

	/** A user on the server, logged in on the device as LoginActivity leaves it. */
	protected static Users.User signIn(String phone, String password) {
		// The name is the fixed prefix plus the phone's last four digits, so 13812345678 gives
		// 家长5678. The info keys written are those the login test sees after a password login, plus
		// photo.
		Users.User user = server().users.create(phone, password, "家长" + phone.substring(phone.length() - 4));
		context().getSharedPreferences("info", 0).edit().putString("tel", phone).putString("id", user.userId)
				.putString("name", user.username).putString("phone", user.phone)
				.putString("photo", user.photo).commit();
		return user;
	}
}
