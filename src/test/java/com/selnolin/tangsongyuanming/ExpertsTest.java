/*
 * Robolectric tests of the expert screens: the paged expert list (MoreZjActivity), one expert's
 * page (ZhuanJiaXQActivity) and the name search (SearchZjActivity), each run against the course
 * server that AppTestCase provides through server(). A test starts a screen, waits until the list
 * or grid adapter reaches an expected count, then compares the rows with the server's teachers or
 * courses. Some tests edit the seed first, to force a refusal or to add matching experts. The
 * expert lists put a header row at adapter position 0, so every count is one more than the experts
 * shown. A tap is checked through the next activity the screen started and the id extra that
 * intent carries.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import courseserver.CourseServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpertsTest extends AppTestCase {

	/** The names a list of experts shows, after its header row. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header row. getView with a null convertView builds a fresh row
		// for each position, so rows that are off the screen are read as well.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
		}
		return names;
	}

	/** The names of the seed's experts from one index to another. */
	private static List<String> seedNames(int from, int to) {
		List<String> names = new ArrayList<String>();
		// subList is half-open, so seedNames(0, 4) gives teachers 0 to 3: one page of four, which
		// with the header makes an adapter count of 5.
		for (JsonObject t : server().list("teachers").subList(from, to)) {
			names.add(CourseServer.text(t, "name"));
		}
		return names;
	}

	private static Intent opened(Activity activity, Class<?> screen) {
		// Fails the test if the screen started anything other than the given class. The intent is
		// returned so the caller can check its extras or start the next screen with it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void expertListPagesInOnPullUpAndStartsAgainOnPullDown() {
		MoreZjActivity activity = Robolectric.buildActivity(MoreZjActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_morezj);
		// Page 1 is four experts plus the header (5). After a pull up, page 2 adds four more (9).
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals(seedNames(0, 4), names(list));
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("北京师范大学教育学博士", text(first, R.id.tv_morezj_1));
		assertEquals("从事家庭教育研究十余年，擅长亲子沟通与情绪管理。", text(first, R.id.tv_morezj_content));

		// On this screen the same ListView is both the list and the view that is dragged. The
		// search test passes its PullToRefreshListView frame instead.
		pullUp(list, list);
		waitFor("page 2", () -> list.getAdapter().getCount() == 9);
		assertEquals(seedNames(0, 8), names(list));

		// a pull down shows the first page again, alone; the next pull up goes on with page 2
		list.setSelection(0);
		idle();
		// The selection is set to 0 and the looper idled first, so the list is at its top when the
		// downward drag starts. The drag then counts as a refresh and not a scroll.
		drag(list, 10, 300);
		// A count of 5 rather than 9 shows that the refresh drops the second page instead of
		// keeping it.
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 5);
		assertEquals(seedNames(0, 4), names(list));
		pullUp(list, list);
		waitFor("page 2 again", () -> list.getAdapter().getCount() == 9);
		assertEquals(seedNames(0, 8), names(list));

		// Adapter position 2 is the second expert after the header, the seed teacher with id 202.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("202", opened(activity, ZhuanJiaXQActivity.class).getStringExtra("id"));
	}

	@Test
	public void expertPageShowsTheExpertAndTheirCourses() {
		// Teacher 202 is the one the list test opened; the assertions below expect its name 李建国
		// and four courses.
		Intent intent = new Intent(context(), ZhuanJiaXQActivity.class).putExtra("id", "202");
		ActivityController<ZhuanJiaXQActivity> controller = Robolectric.buildActivity(ZhuanJiaXQActivity.class, intent).setup();
		ZhuanJiaXQActivity activity = controller.get();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_allcourse);
		waitFor("courses", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		assertEquals("专家详情", text(activity.findViewById(R.id.re_title), R.id.tv_title));
		assertEquals("李建国", text(activity.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("华东师范大学心理学硕士", text(activity.getWindow().getDecorView(), R.id.tv_education));
		assertEquals("国家二级心理咨询师，专注青少年心理辅导。", text(activity.getWindow().getDecorView(), R.id.tv_jieshao));
		final ImageView head = (ImageView) activity.findViewById(R.id.imv_zjtou);
		waitFor("avatar", () -> head.getDrawable() instanceof BitmapDrawable);
		// Compares the decoded avatar pixel by pixel with teacher.png, loaded beside CourseServer.
		// This shows the picture shown is the server's image, not a placeholder.
		assertTrue(((BitmapDrawable) head.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeStream(CourseServer.class.getResourceAsStream("teacher.png"))));

		// the courses 李建国 teaches, the free one with its badge
		View second = grid.getAdapter().getView(1, null, grid);
		// Row 1 is a free course and shows the imv_free2 badge; row 0 is not free and has the
		// badge GONE. The view count 610 comes from the seed.
		assertEquals("小学生学习习惯（高中家长篇）第1讲", text(second, R.id.tv_couser));
		assertEquals("610", text(second, R.id.tv_seenum));
		assertEquals(View.VISIBLE, second.findViewById(R.id.imv_free2).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imv_free2).getVisibility());

		// the reload on return is refused; the courses shown stay and still open
		server().seed.getAsJsonArray("teachers").remove(server().find("teachers", "id", "202"));
		// With teacher 202 gone from the seed, the reload that pause().resume() triggers gets the
		// "该专家不存在" refusal. The grid keeps its four earlier rows.
		controller.pause().resume();
		waitForToast("该专家不存在");
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Grid position 1 is course 1012, and a tap still opens it in FenleiQXActivity after the
		// refused reload.
		assertEquals("1012", opened(activity, FenleiQXActivity.class).getStringExtra("id"));
	}

	@Test
	public void unknownExpertIsRefused() {
		Intent intent = new Intent(context(), ZhuanJiaXQActivity.class).putExtra("id", "999");
		Robolectric.buildActivity(ZhuanJiaXQActivity.class, intent).setup();
		waitForToast("该专家不存在");
	}

	@Test
	public void expertSearchFindsByNameAndPagesOn() {
		// four more experts called 王: five in all, two pages
		for (int i = 1; i <= 4; i++) {
			// Ids 301 to 304 and names 王老师1 to 王老师4. Together with the seed's 王晓红 they make five
			// matches for "王", which at four per page is a full page and one more.
			JsonObject t = new JsonObject();
			t.addProperty("id", "30" + i);
			t.addProperty("name", "王老师" + i);
			t.addProperty("pic_path", "/img/teacher/30" + i + ".png");
			t.addProperty("education", "教育学硕士");
			t.addProperty("career", "家庭教育讲师");
			server().seed.getAsJsonArray("teachers").add(t);
		}
		MoreZjActivity more = Robolectric.buildActivity(MoreZjActivity.class).setup().get();
		// The search screen is reached through the list screen's search icon, and it is built from
		// the intent that tap started.
		more.findViewById(R.id.imv_souzj).performClick();
		SearchZjActivity activity = Robolectric.buildActivity(SearchZjActivity.class,
				opened(more, SearchZjActivity.class)).setup().get();
		assertEquals("搜索专家", text(activity.findViewById(R.id.re_title), R.id.tv_title));
		EditText name = (EditText) activity.findViewById(R.id.ed_searchzj);
		View search = activity.findViewById(R.id.img_searchzj);

		search.performClick();
		// An empty keyword is refused with a toast before any list appears.
		waitForToast("请填写搜索关键词");

		PullToRefreshListView frame = (PullToRefreshListView) activity.findViewById(R.id.lv_searchmorezj);
		final ListView list = frame.getRefreshableView();
		name.setText("王");
		search.performClick();
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// 王晓红 comes first, then the added experts in the order they were appended to the seed.
		assertEquals(Arrays.asList("王晓红", "王老师1", "王老师2", "王老师3"), names(list));
		pullUp(list, frame);
		// Page 2 holds only the fifth match: header plus five rows is 6.
		waitFor("page 2", () -> list.getAdapter().getCount() == 6);
		assertEquals("王老师4", names(list).get(4));

		list.performItemClick(list.getChildAt(1), 1, 1);
		// Position 1 is 王晓红, whose id is 201.
		assertEquals("201", opened(activity, ZhuanJiaXQActivity.class).getStringExtra("id"));

		// a search that finds nothing leaves no earlier expert to tap, only the header row
		name.setText("钱");
		search.performClick();
		waitForToast("没有数据");
		// Only one child, the header, is left after the empty search. The earlier results are
		// cleared, not just left under the toast.
		assertEquals(1, list.getChildCount());
	}
}
