/*
 * Tests the My courses tab (MyCourseFragment), hosted in a bare FragmentActivity. Each test signs
 * a user in and places orders through OrdersTest.order. It then waits for the tab's list to reach
 * a course count and checks each row's course name, teacher, validity and remark against the
 * server. Only the courses of orders passed with true appear; the false order's course 1005 never
 * does. With no such course, the empty view tv_null shows in place of the list.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cysara.fragment.MyCourseFragment;

import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCoursesTest extends AppTestCase {

	/** Hosts the My courses tab as the main screen does: a support fragment added by the fragment manager. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment goes into the activity's content frame, so its views can be found
			// through host.findViewById.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCourseFragment()).commit();
		}
	}

	/** The My courses list once the tab has its answer with n courses. */
	static ListView myCourses(Host host, final int n) {
		final ListView list = (ListView) host.findViewById(R.id.lv_mycourse);
		// Also waits for the adapter to be set, so that n == 0 means an answer with no courses,
		// not a list that is still loading.
		waitFor(n + " courses", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	/** Name, teacher, validity and remark of row i. */
	static List<String> shown(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return Arrays.asList(text(row, R.id.tv_gwc_title), text(row, R.id.tv_who), text(row, R.id.tv_gwc_people),
				text(row, R.id.tv_long));
	}

	/** The course's name and its teacher's name. */
	static List<String> course(String id) {
		String teacher = CourseServer.text(server().find("courses", "id", id), "teacherId");
		// Looks the course up by id, then finds its teacher through the course's teacherId to get
		// the name a row should show.
		return Arrays.asList(CourseServer.text(server().find("courses", "id", id), "name"),
				CourseServer.text(server().find("teachers", "id", teacher), "name"));
	}

	/** The list a, then b. */
	static List<String> plus(List<String> a, String... b) {
		List<String> all = new ArrayList<String>(a);
		all.addAll(Arrays.asList(b));
		return all;
	}

	@Test
	public void myCoursesListsThePaidCoursesAndATapOpensOne() {
		Users.User user = signIn("13800000131", "123456");
		OrdersTest.order(user, true, "2016-03-01 10:00:00", "1001", "1003");
		OrdersTest.order(user, false, "2016-03-02 10:00:00", "1005");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ListView list = myCourses(host, 2);
		// The remark names the order the courses came from, here the id of the first order in the
		// server's cart.
		String remark = "订单" + server().cart.orders.get(0).id + "购买";
		// The validity shown is one year after the order date: 2016-03-01 gives 2017-03-01.
		assertEquals(plus(course("1001"), "2017-03-01", remark), shown(list, 0));
		assertEquals(plus(course("1003"), "2017-03-01", remark), shown(list, 1));
		assertEquals(View.GONE, host.findViewById(R.id.tv_null).getVisibility());

		// Idling lets the list lay out its children so that getChildAt(1) is not null.
		idle();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(FenleiQXActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1003", intent.getStringExtra("id"));
	}

	@Test
	public void eachRowShowsItsPictureAndTheListStaysWholeWhileItLoadsAgain() {
		Users.User user = signIn("13800000133", "123456");
		// pictures the app has not loaded before
		for (String id : new String[] { "1001", "1003" }) {
			// System.nanoTime makes each picture path new on every run, so the rows must fetch
			// their pictures rather than reuse ones loaded earlier.
			server().find("courses", "id", id).addProperty("image", "/img/course/" + id + "-" + System.nanoTime() + ".png");
		}
		OrdersTest.order(user, true, "2016-03-01 10:00:00", "1001", "1003");
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		final ListView list = myCourses(controller.get(), 2);
		waitFor("both pictures", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.imv_cxq_pic)).getDrawable() != null
				&& ((ImageView) list.getChildAt(1).findViewById(R.id.imv_cxq_pic)).getDrawable() != null);

		// back on the tab, a tap on a course while the list's answer is on the way
		float y = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
		// Holding the server's monitor makes any server code that synchronizes on the same object
		// wait. The reload that resume starts therefore cannot answer until after the tap has been
		// dispatched and handled.
		synchronized (server()) {
			controller.pause().resume();
			long t = SystemClock.uptimeMillis();
			// A down and an up event 50 ms apart at x 5 and the middle of the second row; to the
			// list this is a tap.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
			idle();
		}
		// Once the answer arrives, the list again holds both courses, so the tap during the reload
		// neither emptied nor broke it.
		myCourses(controller.get(), 2);
	}

	@Test
	public void noCoursesShowsTheEmptyView() {
		Users.User user = signIn("13800000132", "123456");
		OrdersTest.order(user, false, "2016-03-02 10:00:00", "1005");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// The user's only order was passed with false, so the tab gets no courses.
		myCourses(host, 0);
		assertEquals(View.VISIBLE, host.findViewById(R.id.tv_null).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.lv_mycourse).getVisibility());
	}
}
