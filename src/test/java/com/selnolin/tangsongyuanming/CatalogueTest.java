/*
 * Robolectric tests for the home tab, the category tab, the category pager screens and the
 * more-courses screen. Fragments are placed in a bare Host activity through host(), and started
 * screens are built from the Intents that opened() takes from the starting activity, so each step
 * checks both what a tap starts and what the started screen shows. Expected grids are worked out
 * from the course server's seed with courses() and category() and compared in seed order. Time is
 * moved on by hand: later() advances the main looper's clock, and settle() adds the scroll steps a
 * ViewPager needs to finish a page change when nothing is drawn.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RadioButton;

import com.cry.loopviews.LoopViewPager;
import com.cysara.fragment.FenLeiFragment;
import com.cysara.fragment.ShouYeFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.flframe.Fragment_fl1;

import courseserver.CourseServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatalogueTest extends AppTestCase {

	/** A screen that hosts a tab's fragment, as the main screen does: a support FragmentActivity. */
	public static class Host extends BaseActivity {
	}

	static Host host(Fragment fragment) {
		// setup() takes the activity through create, start and resume, so its fragment manager can
		// take a transaction at once.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// android.R.id.content is the activity's content root, so the tests can find the
		// fragment's views through host.findViewById.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() only queues the transaction on the main thread, so the looper has to run before
		// the fragment's view exists.
		idle();
		return host;
	}

	/** The fragment's view made again, as a pager does with a page it comes back to: detached, then attached. */
	static void remake(FragmentActivity host, Fragment fragment) {
		// Each transaction is run on its own, so the detach, which destroys the fragment's view
		// but keeps the fragment, is complete before the attach builds a new view on the same
		// fragment instance.
		host.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		idle();
		host.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		idle();
	}

	/** A pull up at the end while the device is offline (nothing answers at the proxy), until its request failed. */
	static void pullUpOffline(AbsListView list, View frame) {
		offline(() -> pullUp(list, frame));
	}

	private static Intent opened(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// If the click started nothing, it returns null and the next line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Lets the clock run on, as time passes on a device. */
	private static void later(long millis) {
		// idleFor moves the looper's clock on by the span and runs every task that falls due
		// within it, which is how delayed posts such as the banner's timer fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A tap on a cell of a grid. */
	private static void tap(GridView grid, int position) {
		// getChildAt counts only the views on screen, so the adapter position is offset by the
		// first visible position. The position is also passed as the item id, and it must be on
		// screen for a cell to be found.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	/** A finger pressed on a row and lifted. */
	private static void touch(View row) {
		// Both events share the down time t. The up comes 50 ms later at the same point (5, 5),
		// near the row's corner, so the row sees a short press and release.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A finger swiping a pager sideways across most of its width, then the frames until it has settled. */
	private static void swipe(ViewPager pager, boolean toNext) {
		long t = SystemClock.uptimeMillis();
		// For example, on a pager 1000 px wide moving to the next page, the finger goes from x =
		// 900 to x = 100. Moving back, it goes from 100 to 900.
		float from = pager.getWidth() * (toNext ? 0.9f : 0.1f), to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Ten moves at 10 ms steps, each a further tenth of the way, make a drag with a speed.
		// With from = 900 and to = 100, the fourth move is at 900 + (-800) * 4 / 10 = 580.
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		// The finger lifts at the end point at 110 ms, 10 ms after the last move.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
		settle(pager);
	}

	/** A tap on a tab, and the frames a device draws until the pager has settled on its page. */
	private static void pickTab(Activity activity, int tab, ViewPager pager) {
		activity.findViewById(tab).performClick();
		settle(pager);
	}

	private static void settle(ViewPager pager) {
		// A whole second lets the pager's scroll animation run out. ViewPager's computeScroll
		// first moves to the scroller's final position, and on a call after the scroller has
		// finished it completes the scroll and fixes the current page. That is why it is called
		// twice.
		later(1000);
		pager.computeScroll();
		pager.computeScroll();
		idle();
	}

	/** The course grid of a pager's page, once it shows courses. */
	private static PullToRefreshGridView page(ViewPager pager, int page, int id) {
		// getView() is used directly, so the page must already be one the pager has created, such
		// as the current page or a neighbour.
		Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		final PullToRefreshGridView frame = (PullToRefreshGridView) fragment.getView().findViewById(id);
		// A set adapter with at least one course means the page's first load has answered.
		waitFor("page " + page, () -> frame.getRefreshableView().getAdapter() != null
				&& frame.getRefreshableView().getAdapter().getCount() > 0);
		return frame;
	}

	private static boolean checked(Activity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	/** The names of the seed's courses that pass a test. */
	private interface Pick {
		boolean pick(JsonObject course);
	}

	private static List<String> courses(Pick pick) {
		List<String> names = new ArrayList<String>();
		// The names are collected in the seed's order, which the grids are expected to keep.
		for (JsonObject c : server().list("courses")) {
			if (pick.pick(c)) {
				names.add(CourseServer.text(c, "name"));
			}
		}
		return names;
	}

	private static List<String> category(String id) {
		return courses(c -> {
			// A course can be in several categories. It is picked if any entry equals the id as a
			// string.
			for (JsonElement category : c.getAsJsonArray("categories")) {
				if (category.getAsString().equals(id)) {
					return true;
				}
			}
			return false;
		});
	}

	private static String id(String courseName) {
		// The course is found by its name, so a name must pick out one course in the seed.
		return CourseServer.text(server().find("courses", "name", courseName), "id");
	}

	/** The course names a grid holds, all of them. */
	private static List<String> shown(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes a new row for every position, so the list covers the whole
			// adapter and not only the cells on screen.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_couser));
		}
		return names;
	}

	/** The cells on screen carry the free mark exactly on the free courses. */
	private static void assertFreeMarks(GridView grid, int badge) {
		// Without at least one cell on screen, the loop below would pass without checking
		// anything.
		assertTrue(grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// The seed course is looked up by the name the cell shows, so a recycled cell is
			// checked against the course it now shows.
			JsonObject course = server().find("courses", "name", text(cell, R.id.tv_couser));
			boolean free = "1".equals(CourseServer.text(course, "free"));
			assertEquals(CourseServer.text(course, "name"), free ? View.VISIBLE : View.GONE,
					cell.findViewById(badge).getVisibility());
		}
	}

	/** An expert grid: the seed's first experts, then "更多"; an expert opens the expert, "更多" the expert list. */
	private static void assertExperts(Activity host, GridView experts, int cells) {
		// cells counts the "更多" cell too, so the first cells - 1 cells are experts. For example, 4
		// cells are three experts and "更多".
		assertEquals(cells, experts.getChildCount());
		List<JsonObject> teachers = server().list("teachers");
		for (int i = 0; i < cells - 1; i++) {
			assertEquals(CourseServer.text(teachers.get(i), "name"), text(experts.getChildAt(i), R.id.tv_zj));
		}
		assertEquals("更多", text(experts.getChildAt(cells - 1), R.id.tv_zj));
		// Cell 1 is the second expert, so the id that is sent must be the second teacher's.
		tap(experts, 1);
		assertEquals(CourseServer.text(teachers.get(1), "id"), opened(host, ZhuanJiaXQActivity.class).getStringExtra("id"));
		tap(experts, cells - 1);
		opened(host, MoreZjActivity.class);
	}

	/** Every picture view of the banner's pages shows a picture. */
	private static boolean bannerPictures(ViewPager banner) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			// The picture is set as the view's background. A null background or any drawable that
			// is not a BitmapDrawable fails the check. Only the pages the banner has as children
			// are checked.
			if (!(banner.getChildAt(i).findViewById(R.id.image).getBackground() instanceof BitmapDrawable)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void homePageShowsTheCatalogueAndOpensItsScreens() {
		Host host = host(ShouYeFragment.instantiation());
		final ViewPager banner = (ViewPager) host.findViewById(R.id.vp_lunbo);
		ViewGroup dots = (ViewGroup) host.findViewById(R.id.indicator);
		waitFor("banner", () -> banner.getAdapter() != null);
		assertEquals(server().seed.getAsJsonArray("banners").size(), banner.getAdapter().getCount());
		// the pages turn by themselves, 5 s after the start then every 4 s, round again after the last; the dot
		// of the page shown is lit, and every page shows its own picture
		for (int turn = 0; turn <= 4; turn++) {
			// Turn 0 checks the start without waiting. Turn 1 waits 5000 ms and each later turn
			// 4000 ms, so turn 4 comes at 17 s and has to be back on page 0 (4 % 4).
			later(turn == 0 ? 0 : turn == 1 ? 5000 : 4000);
			assertEquals(turn % 4, banner.getCurrentItem());
			assertEquals(4, dots.getChildCount());
			for (int i = 0; i < 4; i++) {
				// Only the dot of the page shown uses yuan_01; the other three use yuan3.
				assertEquals(i == turn % 4 ? R.drawable.yuan_01 : R.drawable.yuan3,
						shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			}
			waitFor("pictures", () -> bannerPictures(banner));
		}

		// the headline ticker: the newest news titles; it, the row and the news icon open the news
		final LoopViewPager ticker = (LoopViewPager) host.findViewById(R.id.tv_topnewss);
		// The ticker is expected to hold five headline views.
		waitFor("headlines", () -> ticker.getChildCount() == 5);
		List<JsonObject> articles = server().list("articles");
		// b is compared with a, so the greater createDate string sorts first, and the first five
		// titles are the ticker's.
		articles.sort((a, b) -> CourseServer.text(b, "createDate").compareTo(CourseServer.text(a, "createDate")));
		for (int i = 0; i < 5; i++) {
			assertEquals(CourseServer.text(articles.get(i), "title"), text(ticker.getChildAt(i), R.id.textView));
		}
		ticker.performClick();
		opened(host, NewsActivity.class);
		host.findViewById(R.id.li_topnews).performClick();
		opened(host, NewsActivity.class);
		host.findViewById(R.id.imv_zixun).performClick();
		opened(host, NewsActivity.class);

		// the best and the free courses, free ones marked; a cell opens its course
		GridView best = (GridView) host.findViewById(R.id.gridview_course);
		GridView free = (GridView) host.findViewById(R.id.gridview_course2);
		List<String> bestNames = courses(c -> "1".equals(CourseServer.text(c, "best")));
		List<String> freeNames = courses(c -> "1".equals(CourseServer.text(c, "free")));
		// Each home grid shows the first four matching seed courses, in seed order.
		assertEquals(bestNames.subList(0, 4), shown(best));
		assertEquals(freeNames.subList(0, 4), shown(free));
		assertFreeMarks(best, R.id.imv_free);
		assertFreeMarks(free, R.id.imv_free);
		// The cell's course id is sent as the "id" extra to the course page.
		tap(best, 1);
		assertEquals(id(bestNames.get(1)), opened(host, FenleiQXActivity.class).getStringExtra("id"));
		tap(free, 2);
		assertEquals(id(freeNames.get(2)), opened(host, FenleiQXActivity.class).getStringExtra("id"));

		// three experts and "更多": an expert opens the expert, "更多" and its row the expert list
		assertExperts(host, (GridView) host.findViewById(R.id.gridview_zhuanjia), 4);
		host.findViewById(R.id.re_zjmore).performClick();
		opened(host, MoreZjActivity.class);

		// the "more" rows open the more courses on the best and on the free tab
		host.findViewById(R.id.re_welcourse).performClick();
		// The more-courses screen is built from the intent the row started, so its opening tab
		// comes from that intent.
		MorecourseActivity more = Robolectric.buildActivity(MorecourseActivity.class,
				opened(host, MorecourseActivity.class)).setup().get();
		assertEquals(0, ((ViewPager) more.findViewById(R.id.vp_more)).getCurrentItem());
		assertTrue(checked(more, R.id.rb_1));
		host.findViewById(R.id.re_newcourse).performClick();
		more = Robolectric.buildActivity(MorecourseActivity.class, opened(host, MorecourseActivity.class)).setup().get();
		assertEquals(1, ((ViewPager) more.findViewById(R.id.vp_more)).getCurrentItem());
		// The second row opens the same screen on page 1, with only the second tab checked.
		assertTrue(checked(more, R.id.rb_2) && !checked(more, R.id.rb_1));

		// the search bar and the search icon
		host.findViewById(R.id.rt_search).performClick();
		opened(host, SearchActivity.class);
		host.findViewById(R.id.imv_sou).performClick();
		opened(host, SearchCourseActivity.class);
	}

	@Test
	public void aRemadeHomePageTurnsItsBannerOnePageAtATime() {
		ShouYeFragment home = ShouYeFragment.instantiation();
		Host host = host(home);
		waitFor("banner", () -> ((ViewPager) host.findViewById(R.id.vp_lunbo)).getAdapter() != null);
		// After the remake, the banner runs on the fragment's new view.
		remake(host, home);
		final ViewPager banner = (ViewPager) host.findViewById(R.id.vp_lunbo);
		waitFor("the new banner", () -> banner.getAdapter() != null);
		// The banner moves exactly one page per interval: to page 1 after 5000 ms, and to page 2
		// after 4000 ms more.
		later(5000);
		assertEquals(1, banner.getCurrentItem());
		later(4000);
		assertEquals(2, banner.getCurrentItem());
	}

	@Test
	public void categoryTabOpensCategoriesOnTheirTabAndExperts() {
		Host host = host(FenLeiFragment.instantiation());
		final GridView experts = (GridView) host.findViewById(R.id.gv_zj);
		waitFor("experts", () -> experts.getAdapter() != null);
		// This grid has eight cells: seven experts and "更多".
		assertExperts(host, experts, 8);
		// This row is driven with touch events rather than performClick.
		touch(host.findViewById(R.id.re_zj));
		opened(host, MoreZjActivity.class);

		// a problem opens the problem pages on its tab
		GridView problems = (GridView) host.findViewById(R.id.gv_problem);
		assertEquals("厌学指导", text(problems.getChildAt(2), R.id.tv_gridview));
		tap(problems, 2);
		Intent intent = opened(host, NewproFenLeiActivity.class);
		assertEquals("85", intent.getStringExtra("id"));
		NewproFenLeiActivity pro = Robolectric.buildActivity(NewproFenLeiActivity.class, intent).setup().get();
		// The problem screen opens on the page that matches the tapped cell's position, 2, and
		// checks the third radio button, which carries the same label.
		assertEquals(2, ((ViewPager) pro.findViewById(R.id.viewpager_jd)).getCurrentItem());
		assertTrue(checked(pro, R.id.rb_3));
		assertEquals("厌学指导", ((RadioButton) pro.findViewById(R.id.rb_3)).getText().toString());

		// an age opens the age pages on its tab; the age row opens the first age
		GridView ages = (GridView) host.findViewById(R.id.gv_age);
		tap(ages, 3);
		intent = opened(host, NewJdFenLeiActivity.class);
		assertEquals("93", intent.getStringExtra("id"));
		NewJdFenLeiActivity jd = Robolectric.buildActivity(NewJdFenLeiActivity.class, intent).setup().get();
		// The tapped age cell at position 3 opens page 3 with the fourth radio button checked.
		assertEquals(3, ((ViewPager) jd.findViewById(R.id.viewpager_jd)).getCurrentItem());
		assertTrue(checked(jd, R.id.rb_4));
		assertEquals("小学家长", ((RadioButton) jd.findViewById(R.id.rb_4)).getText().toString());
		touch(host.findViewById(R.id.re_jd));
		assertEquals("79", opened(host, NewJdFenLeiActivity.class).getStringExtra("id"));

		host.findViewById(R.id.rt_search).performClick();
		opened(host, SearchCourseActivity.class);
	}

	@Test
	public void categoryPagesListTheirCoursesAndPageOnPullUp() {
		// The "position" extra picks the page the screen opens on, here page 1.
		Intent intent = new Intent(context(), NewJdFenLeiActivity.class).putExtra("id", "91").putExtra("position", 1);
		NewJdFenLeiActivity jd = Robolectric.buildActivity(NewJdFenLeiActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) jd.findViewById(R.id.viewpager_jd);
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshGridView frame = page(pager, 1, R.id.lv_fenlei1);
		final GridView grid = frame.getRefreshableView();
		List<String> all = category("91");
		assertEquals(all.subList(0, 4), shown(grid));
		assertFreeMarks(grid, R.id.imv_free2);
		// more on pull up; the marks stay right on the cells the grid reuses as it scrolls
		pullUp(frame.getRefreshableView(), frame);
		// The whole category fits in two loads, so after one pull the grid holds every course in
		// it.
		waitFor("page 2", () -> grid.getAdapter().getCount() == all.size());
		assertEquals(all, shown(grid));
		grid.setSelection(0);
		idle();
		// Four 120 px scrolls down, then four back up, with the marks checked after each step.
		// Cells that are reused for another course must set the badge again.
		for (int step = 0; step < 8; step++) {
			grid.scrollListBy(step < 4 ? 120 : -120);
			idle();
			assertFreeMarks(grid, R.id.imv_free2);
		}
		tap(grid, all.size() - 1);
		assertEquals(id(all.get(all.size() - 1)), opened(jd, FenleiQXActivity.class).getStringExtra("id"));

		// each tab lists its own category
		List<String> ages = Arrays.asList("79", "91", "92", "93", "94", "95");
		// Eight tab buttons. The age screen uses the first six, and the problem screen uses all
		// eight.
		int[] tabs = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7, R.id.rb_8};
		for (int tab = 0; tab < ages.size(); tab++) {
			pickTab(jd, tabs[tab], pager);
			// the tab pulled above keeps its two pages
			List<String> courses = category(ages.get(tab));
			// Tab 1 is the page pulled above, so it still holds its whole category. The other tabs
			// hold their first four courses.
			assertEquals(tab == 1 ? courses : courses.subList(0, 4), shown(page(pager, tab, R.id.lv_fenlei1).getRefreshableView()));
		}
		intent = new Intent(context(), NewproFenLeiActivity.class).putExtra("id", "80");
		NewproFenLeiActivity pro = Robolectric.buildActivity(NewproFenLeiActivity.class, intent).setup().get();
		pager = (ViewPager) pro.findViewById(R.id.viewpager_jd);
		List<String> problems = Arrays.asList("80", "84", "85", "86", "87", "88", "89", "90");
		for (int tab = 0; tab < problems.size(); tab++) {
			pickTab(pro, tabs[tab], pager);
			assertEquals(category(problems.get(tab)).subList(0, 4), shown(page(pager, tab, R.id.lv_fenlei1).getRefreshableView()));
		}
		// All eight problem tabs are used here, so the eighth button has to be visible.
		assertEquals(View.VISIBLE, pro.findViewById(R.id.rb_8).getVisibility());
	}

	@Test
	public void categoryPagesShowTheirCoursesAgainWhenTheScreenIsRecreated() {
		Intent intent = new Intent(context(), NewJdFenLeiActivity.class).putExtra("id", "91");
		ActivityController<NewJdFenLeiActivity> controller = Robolectric.buildActivity(NewJdFenLeiActivity.class, intent).setup();
		// Page 1 must have loaded before the screen is recreated.
		page((ViewPager) controller.get().findViewById(R.id.viewpager_jd), 1, R.id.lv_fenlei1);
		// as on a rotation: the pager's pages are the fragments the system made again
		controller.recreate();
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + item id.
		// Here that is the restored fragment for page 1.
		Fragment restored = controller.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager_jd + ":1");
		final GridView grid = ((PullToRefreshGridView) restored.getView().findViewById(R.id.lv_fenlei1)).getRefreshableView();
		waitFor("page 1", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals(category("91").subList(0, 4), shown(grid));
	}

	@Test
	public void categoryFragmentShowsItsCategoryAndKeepsItWhenAPullFails() {
		Fragment_fl1 fragment = new Fragment_fl1();
		Bundle args = new Bundle();
		args.putString("id", "91");
		fragment.setArguments(args);
		Host host = host(fragment);
		PullToRefreshGridView frame = (PullToRefreshGridView) host.findViewById(R.id.lv_fenlei1);
		final GridView grid = frame.getRefreshableView();
		waitFor("courses", () -> grid.getAdapter() != null);
		assertEquals(category("91").subList(0, 4), shown(grid));
		// a pull the server refuses leaves the courses shown
		server().seed.getAsJsonArray("categories").remove(server().find("categories", "id", "91"));
		pullUp(grid, frame);
		// The failure shows a toast, and the courses already shown must stay.
		waitForToast("没有该分类");
		assertEquals(category("91").subList(0, 4), shown(grid));
	}

	@Test
	public void aCategoryPageWhoseReloadFailsOnReturnLeavesNoCourseToTap() {
		Intent intent = new Intent(context(), NewJdFenLeiActivity.class).putExtra("id", "79");
		ActivityController<NewJdFenLeiActivity> controller = Robolectric.buildActivity(NewJdFenLeiActivity.class, intent).setup();
		final GridView grid = page((ViewPager) controller.get().findViewById(R.id.viewpager_jd), 0, R.id.lv_fenlei1)
				.getRefreshableView();
		// Waits until no shown dialog is still showing, so the first load is over before the seed
		// changes.
		waitFor("the first loads", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		server().seed.getAsJsonArray("categories").remove(server().find("categories", "id", "79"));
		// A full stop and restart cycle, as on coming back to the screen. The page's reload then
		// asks for the category that was just removed.
		controller.pause().stop().restart().start().resume();
		waitFor("the reload", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// After the failed reload, the grid has no cell left to tap.
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void moreCoursesHaveBestAndFreeTabsPagedOnPullUp() {
		// The "From" extra "jp" opens the screen on the best-courses tab.
		Intent intent = new Intent(context(), MorecourseActivity.class).putExtra("From", "jp");
		MorecourseActivity activity = Robolectric.buildActivity(MorecourseActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_more);
		List<String> best = courses(c -> "1".equals(CourseServer.text(c, "best")));
		List<String> free = courses(c -> "1".equals(CourseServer.text(c, "free")));

		// best: six a page, more on each pull up until the last
		PullToRefreshGridView frame = page(pager, 0, R.id.gv_morecourse);
		final GridView bestGrid = frame.getRefreshableView();
		// A load brings six courses. The two pulls below reach the total, so the seed holds 13 to
		// 18 best courses.
		assertEquals(best.subList(0, 6), shown(bestGrid));
		assertFreeMarks(bestGrid, R.id.imv_free2);
		// a pull that fails offline loses no page: the next pull brings page 2
		pullUpOffline(bestGrid, frame);
		pullUp(frame.getRefreshableView(), frame);
		waitFor("page 2", () -> bestGrid.getAdapter().getCount() == 12);
		pullUp(frame.getRefreshableView(), frame);
		waitFor("page 3", () -> bestGrid.getAdapter().getCount() == best.size());
		assertEquals(best, shown(bestGrid));
		// A pull past the last page shows a toast and adds nothing.
		pullUp(frame.getRefreshableView(), frame);
		waitForToast("没有更多课程了");
		assertEquals(best.size(), bestGrid.getAdapter().getCount());
		tap(bestGrid, best.size() - 1);
		assertEquals(id(best.get(best.size() - 1)), opened(activity, FenleiQXActivity.class).getStringExtra("id"));

		// the free tab, by its tab
		pickTab(activity, R.id.rb_2, pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(checked(activity, R.id.rb_2) && !checked(activity, R.id.rb_1));
		frame = page(pager, 1, R.id.gv_morecourse);
		final GridView freeGrid = frame.getRefreshableView();
		assertEquals(free.subList(0, 6), shown(freeGrid));
		assertFreeMarks(freeGrid, R.id.imv_free2);
		pullUpOffline(freeGrid, frame);
		pullUp(frame.getRefreshableView(), frame);
		// One pull reaches the total here, so the seed holds 7 to 12 free courses.
		waitFor("free page 2", () -> freeGrid.getAdapter().getCount() == free.size());
		assertEquals(free, shown(freeGrid));

		// a swipe goes back to best and on to free again, the tabs following
		swipe(pager, false);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(checked(activity, R.id.rb_1) && !checked(activity, R.id.rb_2));
		swipe(pager, true);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(checked(activity, R.id.rb_2) && !checked(activity, R.id.rb_1));

		activity.findViewById(R.id.imv_search).performClick();
		opened(activity, SearchCourseActivity.class);
	}
}
