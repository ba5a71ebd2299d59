package com.selnolin.tangsongyuanming;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the course server stand-in runs once on a loopback port, the app reaches it
 * through the JVM's HTTP proxy setting, and every test starts with the server's stores reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static CourseServer server;

	protected static synchronized CourseServer server() {
		if (server == null) {
			try {
				server = new CourseServer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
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
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A user on the server, logged in on the device as LoginActivity leaves it. */
	protected static Users.User signIn(String phone, String password) {
		Users.User user = server().users.create(phone, password, "家长" + phone.substring(phone.length() - 4));
		context().getSharedPreferences("info", 0).edit().putString("tel", phone).putString("id", user.userId)
				.putString("name", user.username).putString("phone", user.phone).putString("pwd", password)
				.putString("photo", user.photo).commit();
		return user;
	}
}
