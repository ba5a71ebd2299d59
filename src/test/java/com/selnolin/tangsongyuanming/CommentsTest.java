/*
 * Robolectric tests of a course page's comments tab and the screens it starts for liking,
 * reporting and writing a comment. Each test fills the course server's comment store directly,
 * opens FenleiQXActivity on a course through comments(), and reads rows through row(), whose index
 * skips the list's header row. Started screens are built from the intents the page records. Each
 * outcome is checked on screen and in the server's stored comments, likes and reports.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import courseserver.CommentsApi;
import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A tall screen: the comments list sits below the course's picture and text. */
@Config(qualifiers = "h1280dp")
public class CommentsTest extends AppTestCase {

	/** The course page on its comments tab, once n comments are listed (after the list's header row). */
	private static FenleiQXActivity comments(String courseId, final int n) {
		final FenleiQXActivity page = Robolectric.buildActivity(FenleiQXActivity.class,
				new Intent(context(), FenleiQXActivity.class).putExtra("id", courseId)).setup().get();
		// Waits for the course title, so the course has loaded before the comments tab is picked.
		waitFor("the course", () -> !text(page.getWindow().getDecorView(), R.id.tv_cxq_title).isEmpty());
		page.findViewById(R.id.rb_pingjia).performClick();
		listed(page, n);
		return page;
	}

	private static ListView listed(Activity page, final int n) {
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_pingjia)).getRefreshableView();
		// The adapter count includes the header row, so n comments give a count of n + 1.
		waitFor(n + " comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
		return list;
	}

	/** The row of the comment at this index, as the list shows it. */
	private static View row(Activity page, int index) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_pingjia)).getRefreshableView();
		// The index is shifted by one past the header. A null convertView makes a fresh row from
		// the adapter's current data, so a changed count can be read without waiting for a redraw.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static Users.User user(String phone) {
		// Every user has the password "123456". The name is "家长" plus the last four digits of the
		// phone number, for example "家长0071" for 13800000071.
		return server().users.create(phone, "123456", "家长" + phone.substring(phone.length() - 4));
	}

	@Test
	public void aCoursesCommentsAreListedNewestFirstOnePageAtATime() {
		Users.User a = user("13800000071"), b = user("13800000072");
		// Odd-numbered comments come from a and even-numbered ones from b, so the eleventh comment
		// is a's. The comment on course 1002 must not appear in the list.
		for (int i = 1; i <= 11; i++) {
			server().comments.add("1001", (i % 2 == 0 ? b : a).userId, "第" + i + "条评价");
		}
		server().comments.add("1002", a.userId, "别的课程");
		// The first load lists ten of the eleven comments.
		FenleiQXActivity page = comments("1001", 10);
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_pingjia).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.web_course).getVisibility());
		View first = row(page, 0);
		assertEquals("家长0071", text(first, R.id.tv_pj_name));
		assertEquals("第11条评价", text(first, R.id.tv_pj_content));
		assertEquals("0", text(first, R.id.tv_zannum));
		assertEquals("0", text(first, R.id.tv_huifinum));
		// The store is read newest first. Index 0 is the comment on course 1002, added last, and
		// index 1 is the eleventh comment on 1001.
		assertEquals(server().comments.comments.get(1).createTime, text(first, R.id.tv_pj_time));

		PullToRefreshListView frame = (PullToRefreshListView) page.findViewById(R.id.lv_pingjia);
		ListView list = frame.getRefreshableView();
		pullUp(list, frame);
		// A count of 12 means all eleven comments plus the header. Row 10 is the oldest comment.
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
		assertEquals("第1条评价", text(row(page, 10), R.id.tv_pj_content));

		page.findViewById(R.id.rb_xiangqing).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.lay_pingjia).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.web_course).getVisibility());
	}

	@Test
	public void likingACommentRaisesItsCountOnce() {
		Users.User user = signIn("13800000073", "123456");
		CommentsApi.Comment comment = server().comments.add("1001", user("13800000074").userId, "讲得很好");
		final FenleiQXActivity page = comments("1001", 1);
		row(page, 0).findViewById(R.id.imv_zan).performClick();
		waitFor("the new count", () -> "1".equals(text(row(page, 0), R.id.tv_zannum)));
		// The like is stored under the signed-in user, not the comment's writer.
		assertEquals(Arrays.asList(user.userId), Arrays.asList(comment.likes.toArray()));

		// Toasts are cleared, so the toast awaited next must come from the second tap.
		ShadowToast.reset();
		row(page, 0).findViewById(R.id.imv_zan).performClick();
		waitForToast("您已经赞过了");
		assertEquals("1", text(row(page, 0), R.id.tv_zannum));
		assertEquals(1, comment.likes.size());
	}

	@Test
	public void reportingACommentStoresTheTickedTypes() {
		Users.User user = signIn("13800000075", "123456");
		Users.User writer = user("13800000076");
		CommentsApi.Comment comment = server().comments.add("1001", writer.userId, "广告内容");
		FenleiQXActivity page = comments("1001", 1);
		row(page, 0).findViewById(R.id.imv_jubao).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(JuBaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(comment.id, intent.getStringExtra("id"));
		assertEquals(writer.userId, intent.getStringExtra("userid"));
		JuBaoActivity jubao = Robolectric.buildActivity(JuBaoActivity.class, intent).setup().get();
		View screen = jubao.getWindow().getDecorView();
		assertEquals("举报", text(screen, R.id.tv_title));
		assertEquals("家长0076", text(screen, R.id.tv_jubao_name));
		assertEquals("广告内容", text(screen, R.id.tv_jubao_content));
		assertEquals("0", text(screen, R.id.tv_jubao_zannum));
		assertEquals(comment.createTime, text(screen, R.id.tv_jubao_time));

		// Submitting with no type ticked is refused, and no report is stored.
		jubao.findViewById(R.id.btn_jubao_submit).performClick();
		waitForToast("请选择举报的类型！");
		assertTrue(server().comments.reports.isEmpty());

		jubao.findViewById(R.id.ck_tx).performClick();
		jubao.findViewById(R.id.ck_gaunggao).performClick();
		jubao.findViewById(R.id.btn_jubao_submit).performClick();
		waitForToast("举报成功！");
		// One report holds the reporting user's id, the comment's id, and the ticked types' titles
		// joined with a comma.
		assertEquals(Arrays.asList(CourseServer.map("userId", user.userId, "pinglunId", comment.id,
				"titles", "广告,头像违规")), server().comments.reports);
		assertTrue(jubao.isFinishing());
		// A successful report closes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(jubao).getResultCode());
	}

	@Test
	public void reportingAVanishedCommentIsRefused() {
		signIn("13800000077", "123456");
		server().comments.add("1001", user("13800000078").userId, "很快就删了");
		FenleiQXActivity page = comments("1001", 1);
		row(page, 0).findViewById(R.id.imv_jubao).performClick();
		JuBaoActivity jubao = Robolectric.buildActivity(JuBaoActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// The comment disappears after the report screen has opened but before it is submitted.
		server().comments.comments.clear();
		jubao.findViewById(R.id.ck_sq).performClick();
		jubao.findViewById(R.id.btn_jubao_submit).performClick();
		waitForToast("该评论不存在");
		assertTrue(server().comments.reports.isEmpty());
	}

	@Test
	public void writingACommentListsItOnTheCoursePage() {
		Users.User user = signIn("13800000079", "123456");
		// one comment is there already, so the page's own first load has answered before the user writes
		server().comments.add("1002", user("13800000081").userId, "先有的评价");
		FenleiQXActivity page = comments("1002", 1);
		page.findViewById(R.id.tv_pingjia).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(CoursePingJiaActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("1002", started.intent.getStringExtra("cid"));
		CoursePingJiaActivity write = Robolectric.buildActivity(CoursePingJiaActivity.class, started.intent).setup()
				.get();
		assertEquals("课程评价", text(write.getWindow().getDecorView(), R.id.tv_title));

		write.findViewById(R.id.btu_tijiao).performClick();
		waitForToast("请输入评价内容");
		// An empty comment is refused and stores nothing, so the store still holds only the
		// earlier comment.
		assertEquals(1, server().comments.comments.size());

		((EditText) write.findViewById(R.id.et_content)).setText("孩子很喜欢这门课");
		write.findViewById(R.id.btu_tijiao).performClick();
		waitForToast("评价成功");
		assertTrue(write.isFinishing());
		// The newest comment is at index 0 of the store.
		CommentsApi.Comment comment = server().comments.comments.get(0);
		assertEquals(Arrays.asList("1002", user.userId, "孩子很喜欢这门课"),
				Arrays.asList(comment.courseId, comment.userId, comment.content));

		// The written comment's result is handed back to the course page by hand. On that result,
		// the page must reload and list the new comment first.
		shadowOf(page).receiveResult(started.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		listed(page, 2);
		assertEquals("孩子很喜欢这门课", text(row(page, 0), R.id.tv_pj_content));
		assertEquals(user.username, text(row(page, 0), R.id.tv_pj_name));
	}

	@Test
	public void aSignedOutUserIsSentToLogInToLikeReportOrWrite() {
		server().comments.add("1001", user("13800000080").userId, "一条评价");
		FenleiQXActivity page = comments("1001", 1);
		// Each of the three controls must start the login screen.
		for (View control : new View[] {row(page, 0).findViewById(R.id.imv_zan),
				row(page, 0).findViewById(R.id.imv_jubao), page.findViewById(R.id.tv_pingjia)}) {
			control.performClick();
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		}
		// The like attempt made while signed out stored no like.
		assertEquals(0, server().comments.comments.get(0).likes.size());
	}
}
