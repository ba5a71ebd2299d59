/*
 * Drives the course-card screens against the test server: a row of the card menu opens its screen,
 * a code and password are typed and submitted, and each answer is read from the toast it shows.
 * Server state is changed between UI steps, so one screen can see a card missing, then present,
 * then already used. Each test signs in its own phone number first, and activation is credited to
 * whoever is signed in at the moment of the click.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import courseserver.OrdersApi;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CourseCardsTest extends AppTestCase {

	/** The screen the course card menu's row opens. */
	private static Activity open(int row, Class<? extends Activity> screen) {
		// A new menu is built on each call, so the intent read below is the one this click started
		// and not one left from an earlier open.
		CourseJiHuoActivity menu = Robolectric.buildActivity(CourseJiHuoActivity.class).setup().get();
		assertEquals("课程激活卡", text(menu.getWindow().getDecorView(), R.id.tv_title));
		menu.findViewById(row).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void activate(Activity now, String code, String password) {
		((EditText) now.findViewById(R.id.ed_jihuo_number)).setText(code);
		((EditText) now.findViewById(R.id.ed_jihuo_psw)).setText(password);
		now.findViewById(R.id.btn_jihuo).performClick();
	}

	@Test
	public void anAddedCardActivatesAndShowsWithItsCourse() {
		Users.User user = signIn("13800000141", "123456");
		Activity now = open(R.id.re_jihuuo_now, JiHuoNowActivity.class);
		// The checks run in order: an empty code is refused before the password is looked at, and
		// only a filled pair reaches the server, which has no such card yet.
		activate(now, "", "");
		waitForToast("请输入课程卡号");
		activate(now, "KC2016001", "");
		waitForToast("请输入卡号密码");
		activate(now, "KC2016001", "654321");
		waitForToast("课程卡不存在");

		// The card is added after the failed try and the same screen submits again, so a second
		// attempt from one screen must ask the server anew.
		OrdersApi.Card card = server().orders.addCard("KC2016001", "654321", "1005", "199.00", "2016-01-01",
				"2099-12-31");
		activate(now, "KC2016001", "654321");
		waitForToast("激活成功！");
		// card is the server's own record, so activation must have written the signed-in user onto
		// it.
		assertEquals(user.userId, card.userId);

		Activity mine = open(R.id.re_jihuo_mine, MineJiHuoKaActivity.class);
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.list_mineka)).getRefreshableView();
		waitFor("the card", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// The third text joins the validity dates with a hyphen: 2016-01-01 and 2099-12-31 give
		// 2016-01-01-2099-12-31.
		assertEquals(Arrays.asList("199.00", "KC2016001", "2016-01-01-2099-12-31"),
				Arrays.asList(text(row, R.id.tv_code_price), text(row, R.id.tv_code), text(row, R.id.tv_code_psw)));

		MyCoursesTest.Host host = Robolectric.buildActivity(MyCoursesTest.Host.class).setup().get();
		ListView courses = MyCoursesTest.myCourses(host, 1);
		assertEquals(MyCoursesTest.plus(MyCoursesTest.course("1005"), "2099-12-31", "课程卡KC2016001激活"),
				MyCoursesTest.shown(courses, 0));
	}

	@Test
	public void aPullAsksAgainForThePageThatCameEmpty() {
		signIn("13800000144", "123456");
		Activity mine = Robolectric.buildActivity(MineJiHuoKaActivity.class).setup().get();
		PullToRefreshListView frame = (PullToRefreshListView) mine.findViewById(R.id.list_mineka);
		final ListView list = frame.getRefreshableView();
		waitFor("the empty first page", () -> list.getAdapter() != null);
		server().orders.addCard("KC2016003", "333333", "1003", "99.00", "2016-01-01", "2099-12-31");
		activate(Robolectric.buildActivity(JiHuoNowActivity.class).setup().get(), "KC2016003", "333333");
		waitForToast("激活成功！");
		// The card sits on the first page, so a count of 2 after the pull shows that the page
		// which came back empty was fetched again.
		pullUp(list, frame);
		waitFor("the card", () -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void aCardActivatesOnceAndOnlyWithItsPassword() {
		Users.User first = signIn("13800000142", "123456");
		OrdersApi.Card card = server().orders.addCard("KC2016002", "111111", "1003", "99.00", "2016-01-01",
				"2099-12-31");
		Activity now = Robolectric.buildActivity(JiHuoNowActivity.class).setup().get();
		activate(now, "KC2016002", "222222");
		waitForToast("课程卡密码错误");
		assertNull(card.userId);
		activate(now, "KC2016002", "111111");
		waitForToast("激活成功！");

		signIn("13800000143", "123456");
		// The same screen, now with another user signed in, is refused and the card keeps its
		// first owner.
		activate(now, "KC2016002", "111111");
		waitForToast("该课程卡已被使用");
		assertEquals(first.userId, card.userId);
	}
}
