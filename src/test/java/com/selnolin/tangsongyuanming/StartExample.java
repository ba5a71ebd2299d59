/*
 * Launches the app the way its launcher icon would, lets QiDongActivity finish, then builds the
 * activity it started next. It walks that screen's view tree and prints every non-empty text that
 * is actually visible.
 */
package com.selnolin.tangsongyuanming;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not part of `mvn test`): starts the course server stand-in, launches the
 * manifest's launcher activity through its launcher intent under Robolectric, lets the splash pass and prints
 * the screen the user lands on.
 */
public class StartExample extends AppTestCase {

	@Test
	public void start() {
		// The launch intent comes from the package manager, so its printed class is whatever the
		// manifest marks as launcher.
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		System.out.println("Launching " + launcher.getComponent().getClassName());
		final Activity splash = Robolectric.buildActivity(QiDongActivity.class, launcher).setup().get();
		waitFor("the splash to pass", () -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		idle();
		StringBuilder texts = new StringBuilder();
		shownTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("The user lands on " + screen.getClass().getName() + ", showing:" + texts);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The started intent only holds a class name, so the class is loaded by name for
			// Robolectric to build.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void shownTexts(View view, StringBuilder into) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// getGlobalVisibleRect returns false for a view that is clipped away or off screen, so
		// only texts a user could see are added.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			into.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
