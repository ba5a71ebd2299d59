/*
 * Tests the two course search screens against the seeded test server: typing or picking a keyword
 * fills a pull-to-refresh grid of results, pulling up appends the next page, and tapping a result
 * starts the course page with its id. The helpers read results through the adapter, and
 * openedCourse checks the class of the started intent before returning its id extra.
 * SearchCourseActivity also shows batches of hot keywords, and one button switches between
 * searching and cancelling back to them.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseSearchTest extends AppTestCase {

	/** The texts a grid shows in one view of its cells. */
	private static List<String> shown(GridView grid, int id) {
		// Builds a new view for every adapter position, so cells off screen are read as well as
		// visible ones.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(text(grid.getAdapter().getView(i, null, grid), id));
		}
		return texts;
	}

	private static String openedCourse(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FenleiQXActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("id");
	}

	@Test
	public void searchBarFindsCoursesAndOpensOne() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("搜索课程", text(activity.findViewById(R.id.re_title), R.id.tv_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rt_search).getVisibility());
		((EditText) activity.findViewById(R.id.ed_search)).setText("专注力");
		activity.findViewById(R.id.img_search).performClick();
		final GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.lv_morezj)).getRefreshableView();
		waitFor("results", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("培养孩子的专注力（新手家长篇）第1讲", "培养孩子的专注力（小学家长篇）第2讲",
				"培养孩子的专注力（高中家长篇）第3讲"), shown(grid, R.id.tv_couser));
		// The view count is shown as the bare clickNum.
		assertEquals("449", text(grid.getAdapter().getView(1, null, grid), R.id.tv_seenum));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Tapping position 1 opens the second result, course 1016.
		assertEquals("1016", openedCourse(activity));
	}

	@Test
	public void searchBarAddsTheNextPageOnPullUpAndANewSearchStartsAgain() {
		// 101 courses of one series: a page of 100, then one more
		for (int i = 1; i <= 101; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(5000 + i));
			c.addProperty("name", "睡前故事第" + i + "讲");
			c.addProperty("image", "/img/course/5000.png");
			c.addProperty("clickNum", "1");
			// The courses are appended to the server's seed before the screen opens, so the search
			// sees all 101.
			server().seed.getAsJsonArray("courses").add(c);
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.ed_search);
		PullToRefreshGridView frame = (PullToRefreshGridView) activity.findViewById(R.id.lv_morezj);
		final GridView grid = frame.getRefreshableView();
		text.setText("睡前故事");
		activity.findViewById(R.id.img_search).performClick();
		// The first page is 100 results; the pull up must add only the 101st, kept in order after
		// them.
		waitFor("page 1", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 100);
		pullUp(grid, frame);
		waitFor("page 2", () -> grid.getAdapter().getCount() == 101);
		assertEquals("睡前故事第1讲", text(grid.getAdapter().getView(0, null, grid), R.id.tv_couser));
		assertEquals("睡前故事第101讲", text(grid.getAdapter().getView(100, null, grid), R.id.tv_couser));

		// a search that finds nothing leaves no earlier course to tap
		text.setText("没有这门课");
		activity.findViewById(R.id.img_search).performClick();
		waitForToast("没有数据");
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void hotKeywordsChangeAndSearchUntilCancelled() {
		ActivityController<SearchCourseActivity> controller = Robolectric.buildActivity(SearchCourseActivity.class).setup();
		SearchCourseActivity activity = controller.get();
		final GridView keywords = (GridView) activity.findViewById(R.id.gv_searchcourse);
		final GridView results = ((PullToRefreshGridView) activity.findViewById(R.id.lv_newsearch)).getRefreshableView();
		View resultsFrame = activity.findViewById(R.id.lv_newsearch);
		TextView go = (TextView) activity.findViewById(R.id.tv_sousuo);
		EditText text = (EditText) activity.findViewById(R.id.ed_searchcourse);
		// The first batch of hot keywords has 8 entries.
		waitFor("keywords", () -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 8);
		assertEquals(Arrays.asList("亲子沟通", "专注力", "写作业", "青春期", "手机", "入园", "情绪", "习惯"),
				shown(keywords, R.id.tv_keywords));

		// "换一批": the next batch; past the last one the first again
		View change = activity.findViewById(R.id.tv_change);
		change.performClick();
		// Batch sizes tell the batches apart: 8 for the first, 4 for the second.
		waitFor("batch 2", () -> keywords.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("厌学", "阅读", "规划", "二胎"), shown(keywords, R.id.tv_keywords));
		change.performClick();
		waitFor("batch 1 again", () -> keywords.getAdapter().getCount() == 8);
		assertEquals("亲子沟通", shown(keywords, R.id.tv_keywords).get(0));
		change.performClick();
		waitFor("batch 2 again", () -> keywords.getAdapter().getCount() == 4);

		// a keyword searches it
		keywords.performItemClick(keywords.getChildAt(2), 2, 2);
		waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
		assertEquals("规划", text.getText().toString());
		assertEquals(Arrays.asList("和孩子一起规划未来（准家长篇）第1讲", "和孩子一起规划未来（幼儿园家长篇）第2讲",
				"和孩子一起规划未来（初中家长篇）第3讲"), shown(results, R.id.tv_couser));
		assertEquals(View.VISIBLE, resultsFrame.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.re_keyword).getVisibility());
		// While results show, the button reads 取消 and cancels instead of searching.
		assertEquals("取消", go.getText().toString());
		// a pull up past the last page keeps them, and so does the search again on return
		List<String> found = shown(results, R.id.tv_couser);
		pullUp(results, resultsFrame);
		waitForToast("没有数据");
		assertEquals(found, shown(results, R.id.tv_couser));
		controller.pause().resume();
		// The wait for no showing dialog lets the repeated search finish before the results are
		// compared.
		waitFor("search again", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(found, shown(results, R.id.tv_couser));
		assertEquals(View.VISIBLE, resultsFrame.getVisibility());

		// "取消" returns to the keywords
		go.performClick();
		assertEquals(View.GONE, resultsFrame.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.re_keyword).getVisibility());
		// Cancel also clears the typed text and restores the search label.
		assertEquals("", text.getText().toString());
		assertEquals("搜索", go.getText().toString());

		// an empty search is refused; typed text searches
		go.performClick();
		waitForToast("请输入要搜索的课程关键字");
		text.setText("手机");
		go.performClick();
		// The label is awaited along with the count, because the earlier search also left 3
		// results and a count alone could match them.
		waitFor("typed results", () -> "取消".equals(go.getText().toString()) && results.getAdapter().getCount() == 3);
		assertEquals("远离手机依赖（小学家长篇）第1讲", text(results.getAdapter().getView(0, null, results), R.id.tv_couser));
		results.performItemClick(results.getChildAt(2), 2, 2);
		// Position 2 of the typed search is course 1032.
		assertEquals("1032", openedCourse(activity));
	}
}
