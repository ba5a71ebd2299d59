/*
 * Exercises the course page and the screens around it against the test server: details and
 * chapters, favouriting and the favourites grid, the history kept in preferences, the cart and the
 * consulting chat. Server answers arrive asynchronously, so every check first waits through open,
 * click or loaded, each of which polls until the screen shows the awaited state. Favourites, carts
 * and consultations are read straight from the server's maps keyed by user id, and course fields
 * from the seed through CourseServer.text, so expectations follow the data rather than fixed
 * copies.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.utils.PreferencesUtils;

import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CoursePageTest extends AppTestCase {

	/** The course page as the lists start it, once its course has come. */
	private static FenleiQXActivity open(Intent intent) {
		final FenleiQXActivity page = Robolectric.buildActivity(FenleiQXActivity.class, intent).setup().get();
		// The title stays empty until the course arrives, so a non-empty title marks the load as
		// done.
		waitFor("the course", () -> !text(page, R.id.tv_cxq_title).isEmpty());
		return page;
	}

	private static FenleiQXActivity open(String id) {
		return open(new Intent(context(), FenleiQXActivity.class).putExtra("id", id));
	}

	/** Clicks a control of the page and waits for the toast that answers it (another page's may come after it). */
	private static void click(Activity page, int id, final String toast) {
		// Clearing the recorded toasts first means an older toast with the same text cannot
		// satisfy the wait.
		ShadowToast.reset();
		page.findViewById(id).performClick();
		waitFor("toast " + toast, () -> ShadowToast.showedToast(toast));
	}

	/** The grid of a pull-to-refresh frame, once its screen has no request running and the grid has n cells. */
	private static GridView loaded(Activity activity, int id, final int n) {
		final GridView grid = ((PullToRefreshGridView) activity.findViewById(id)).getRefreshableView();
		// Both conditions are needed: a grid that already had n cells before a reload would pass
		// the count check while its request is still out.
		waitFor(n + " cells", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == n
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return grid;
	}

	@Test
	public void aCoursePageShowsTheCourseAndItsChapters() {
		final FenleiQXActivity page = open("1001");
		assertEquals("课程详情", text(page, R.id.tv_title));
		assertEquals("如何和孩子好好说话（准家长篇）第1讲", text(page, R.id.tv_cxq_title));
		assertEquals("￥29.50元", text(page, R.id.tv_pirce));
		assertEquals("王晓红", text(page, R.id.tv_teacher));
		assertEquals("3课时", text(page, R.id.tv_keshi));
		assertEquals("2016-01-01 09:00:00", text(page, R.id.tv_time));
		// The count on the page is the server's clickNum after this open, 352 here.
		assertEquals("浏览量：352", text(page, R.id.tv_cxq_seenum));
		assertEquals("352", CourseServer.text(server().find("courses", "id", "1001"), "clickNum"));
		WebView web = (WebView) page.findViewById(R.id.web_course);
		assertEquals(CourseServer.text(server().find("courses", "id", "1001"), "description"),
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		waitFor("the picture", () -> ((android.widget.ImageView) page.findViewById(R.id.imv_cxq_pic)).getDrawable() != null);

		// Switching to the chapter tab shows the chapter list and hides the description.
		page.findViewById(R.id.rb_mulu).performClick();
		final ListView chapters = (ListView) page.findViewById(R.id.lv_mulu);
		assertEquals(View.VISIBLE, chapters.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		waitFor("the chapters", () -> chapters.getAdapter() != null);
		ListAdapter rows = chapters.getAdapter();
		assertEquals(3, rows.getCount());
		View first = rows.getView(0, null, chapters);
		assertEquals("第1节 导入", text(first, R.id.tv_mltitle));
		// Only the first chapter carries the free mark.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_free).getVisibility());
		View second = rows.getView(1, null, chapters);
		assertEquals("第2节 案例分析", text(second, R.id.tv_mltitle));
		assertEquals(View.GONE, second.findViewById(R.id.tv_free).getVisibility());
	}

	@Test
	public void aFavouriteIsListedAndUnfavouritingFromTheListRemovesIt() {
		Users.User user = signIn("13800000006", "123456");
		for (String id : new String[] {"1001", "1002"}) {
			FenleiQXActivity page = open(id);
			assertEquals("收藏", text(page, R.id.tv_shoucang));
			click(page, R.id.tv_shoucang, "收藏成功");
			assertEquals("已收藏", text(page, R.id.tv_shoucang));
		}
		// The server keeps favourites newest first: adding 1001 then 1002 gives [1002, 1001].
		assertEquals(Arrays.asList("1002", "1001"), server().course.favourites.get(user.userId));

		ActivityController<MyShouCangActivity> controller = Robolectric.buildActivity(MyShouCangActivity.class).setup();
		MyShouCangActivity list = controller.get();
		assertEquals("我的收藏", text(list, R.id.tv_title));
		GridView grid = loaded(list, R.id.gridview_course_sc, 2);
		// Position 1 is the older favourite, 1001, whose name is checked.
		assertEquals("如何和孩子好好说话（准家长篇）第1讲", text(grid.getAdapter().getView(1, null, grid), R.id.tv_couser));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(200, started.requestCode);
		// The list is stopped as a covering screen would stop it, and restarted only after the
		// page's result is delivered.
		controller.pause().stop();
		FenleiQXActivity page = open(started.intent);
		assertEquals("已收藏", text(page, R.id.tv_shoucang));
		click(page, R.id.tv_shoucang, "已取消收藏");
		assertEquals("收藏", text(page, R.id.tv_shoucang));
		assertEquals(Collections.singletonList("1002"), server().course.favourites.get(user.userId));
		// Unfavouriting sets RESULT_OK, which is handed back to the list below.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		page.finish();

		shadowOf(list).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		controller.restart().start().resume();
		// On return the list reloads and shows only 1002.
		grid = loaded(list, R.id.gridview_course_sc, 1);
		assertEquals(CourseServer.text(server().find("courses", "id", "1002"), "name"),
				text(grid.getAdapter().getView(0, null, grid), R.id.tv_couser));
	}

	/** The cells on screen carry the free mark (badge) exactly on the free courses (name in nameId). */
	private static void assertFreeMarks(GridView grid, int nameId, int badge) {
		// An empty grid would pass the loop without checking anything, so at least one cell is
		// required.
		assertTrue(grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			String name = text(cell, nameId);
			// Each cell's course is found by its shown name, and the mark must be visible exactly
			// when the seed's free field is 1; a reused cell that kept an earlier cell's mark
			// fails here.
			boolean free = "1".equals(CourseServer.text(server().find("courses", "name", name), "free"));
			assertEquals(name, free ? View.VISIBLE : View.GONE, cell.findViewById(badge).getVisibility());
		}
	}

	/** Scrolls a grid down and back up, the marks right at every step. */
	private static void assertFreeMarksWhileScrolling(GridView grid, int nameId, int badge) {
		grid.setSelection(0);
		idle();
		for (int step = 0; step < 8; step++) {
			// Four steps of 120 pixels down, then four back up, checking after each.
			grid.scrollListBy(step < 4 ? 120 : -120);
			idle();
			assertFreeMarks(grid, nameId, badge);
		}
	}

	@Test
	public void favouritesPageOnKeepTheirMarksAndComeBackFromPageOne() {
		Users.User user = signIn("13800000006", "123456");
		List<String> ids = new ArrayList<String>();
		// Twelve favourites 1001 to 1012: the first page holds 8 and a pull up adds the other 4,
		// giving 12.
		for (int id = 1001; id <= 1012; id++) {
			ids.add(String.valueOf(id));
		}
		server().course.favourites.put(user.userId, ids);
		ActivityController<MyShouCangActivity> controller = Robolectric.buildActivity(MyShouCangActivity.class).setup();
		MyShouCangActivity list = controller.get();
		GridView grid = loaded(list, R.id.gridview_course_sc, 8);
		pullUp(grid, list.findViewById(R.id.gridview_course_sc));
		grid = loaded(list, R.id.gridview_course_sc, 12);
		assertFreeMarksWhileScrolling(grid, R.id.tv_couser, R.id.imv_free2);

		// back from a course page: the first page again, each favourite once
		controller.pause().stop().restart().start().resume();
		// After the full stop and restart only 8 cells come back, matching the first 8 ids in the
		// order they were stored.
		grid = loaded(list, R.id.gridview_course_sc, 8);
		for (int i = 0; i < 8; i++) {
			assertEquals(CourseServer.text(server().find("courses", "id", ids.get(i)), "name"),
					text(grid.getAdapter().getView(i, null, grid), R.id.tv_couser));
		}
		// a reload the server refuses (signed out meanwhile) leaves no favourite to tap
		context().getSharedPreferences("info", 0).edit().clear().commit();
		controller.pause().resume();
		loaded(list, R.id.gridview_course_sc, 0);
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void historyListsOpenedCoursesNewestFirstAndOpensThem() {
		open("1001").finish();
		open("1002").finish();
		open("1001").finish();
		// History keeps each id once, newest first: opening 1001, 1002, 1001 gives 1001,1002.
		assertEquals("1001,1002", PreferencesUtils.getString(context(), "kid"));

		HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
		assertEquals("播放记录", text(history, R.id.tv_title));
		GridView grid = loaded(history, R.id.lv_history, 2);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("如何和孩子好好说话（准家长篇）第1讲", text(first, R.id.tv_history));
		// 1001 was opened twice in this test, so its count is 353, one above the 352 seen after
		// the single open in the first test.
		assertEquals("浏览量：353", text(first, R.id.tv_history_seelong));
		assertEquals(CourseServer.text(server().find("courses", "id", "1002"), "name"),
				text(grid.getAdapter().getView(1, null, grid), R.id.tv_history));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(FenleiQXActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1002", intent.getStringExtra("id"));
	}

	@Test
	public void historyCellsKeepTheirFreeMarksWhileScrolling() {
		// History is seeded straight into preferences with twelve ids, enough that the grid needs
		// scrolling.
		PreferencesUtils.putString(context(), "kid", "1001,1002,1003,1004,1005,1006,1007,1008,1009,1010,1011,1012");
		HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
		assertFreeMarksWhileScrolling(loaded(history, R.id.lv_history, 12), R.id.tv_history, R.id.imv_history_free);
	}

	@Test
	public void addToCartPutsTheCourseInTheUsersCart() {
		Users.User user = signIn("13800000006", "123456");
		FenleiQXActivity page = open("1003");
		click(page, R.id.tv_xq_gouwuche, "已加入购物车");
		assertEquals(Collections.singletonList("1003"), server().course.carts.get(user.userId));
	}

	@Test
	public void consultingStoresTheMessageAndShowsTheBubbles() {
		Users.User user = signIn("13800000006", "123456");
		FenleiQXActivity page = open("1001");
		page.findViewById(R.id.btu_zixun).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ZiXunActivity.class.getName(), intent.getComponent().getClassName());

		ZiXunActivity zixun = Robolectric.buildActivity(ZiXunActivity.class, intent).setup().get();
		assertEquals("课程咨询", text(zixun, R.id.tv_title));
		((EditText) zixun.findViewById(R.id.ed_zx_say)).setText("这门课适合几岁的孩子？");
		zixun.findViewById(R.id.btu_send).performClick();
		waitForToast("发送成功");
		assertEquals(1, server().course.consultations.size());
		assertEquals(user.userId, server().course.consultations.get(0).get("userId"));
		assertEquals("这门课适合几岁的孩子？", server().course.consultations.get(0).get("content"));

		ListView talk = (ListView) zixun.findViewById(R.id.lv_talk);
		// Three bubbles: the greeting, the user's message and the confirmation.
		assertEquals(3, talk.getAdapter().getCount());
		assertEquals("您好,请问有什么需要帮助的？", text(talk.getAdapter().getView(0, null, talk), R.id.tv_mess_ts));
		assertEquals("这门课适合几岁的孩子？", text(talk.getAdapter().getView(1, null, talk), R.id.tv_mess_me));
		assertEquals("您咨询的问题已成功提交到后台。", text(talk.getAdapter().getView(2, null, talk), R.id.tv_mess_ts));
		// The input is cleared after sending.
		assertEquals("", text(zixun, R.id.ed_zx_say));
	}

	@Test
	public void anUnknownCourseIsRefusedAndACartTakesACourseOnce() {
		Users.User user = signIn("13800000006", "123456");
		Robolectric.buildActivity(FenleiQXActivity.class,
				new Intent(context(), FenleiQXActivity.class).putExtra("id", "9999")).setup();
		waitForToast("没有该课程");
		// A refused course is not added to the history.
		assertEquals("", PreferencesUtils.getString(context(), "kid"));

		FenleiQXActivity page = open("1003");
		click(page, R.id.tv_xq_gouwuche, "已加入购物车");
		// A second add of the same course is refused and the cart still holds it once.
		click(page, R.id.tv_xq_gouwuche, "购物车中已有该课程");
		assertEquals(Collections.singletonList("1003"), server().course.carts.get(user.userId));
	}

	@Test
	public void aSignedOutUserIsSentToLogInForFavouriteConsultAndCart() {
		FenleiQXActivity page = open("1001");
		assertEquals("收藏", text(page, R.id.tv_shoucang));
		// Signed out, each of these controls starts the login screen instead of acting.
		for (int id : new int[] {R.id.tv_shoucang, R.id.btu_zixun, R.id.tv_xq_gouwuche}) {
			page.findViewById(id).performClick();
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		}
		// None of the three clicks changed the server.
		assertTrue(server().course.favourites.isEmpty());
		assertTrue(server().course.carts.isEmpty());
	}
}
