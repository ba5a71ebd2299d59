/*
 * Tests the news screens. NewsActivity pages through one ZixunFragment tab per article type in the
 * ViewPager vp_news, and NewsXQActivity shows one article. Each tab's list holds ten articles per
 * page after a header row, newest first. Tab 0 lists every type; the tests also use tab 1 for type
 * 2 and tab 6 for type 7. The expected ids are rebuilt from the server's seed in articleIds.
 * Opening an article increases its clickTimes on the server by one.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cysara.domain.ZiXunListM;
import com.cysara.fragment.ZixunFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import courseserver.CourseServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class NewsTest extends AppTestCase {

	/** The seed's article ids of a type ("0" all), newest first. */
	private static List<String> articleIds(String type) {
		List<JsonObject> all = server().list("articles");
		// Sorts by the createDate text in descending order. Text order equals time order only
		// while every date has the same fixed-width form.
		all.sort((a, b) -> CourseServer.text(b, "createDate").compareTo(CourseServer.text(a, "createDate")));
		List<String> ids = new ArrayList<String>();
		for (JsonObject a : all) {
			// Type "0" stands for the all-types tab and keeps every article.
			if ("0".equals(type) || type.equals(CourseServer.text(a, "type"))) {
				ids.add(CourseServer.text(a, "articleId"));
			}
		}
		return ids;
	}

	/** The article ids a tab's list shows, after its header row. */
	private static List<String> shown(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// Reads the ids from the adapter's items rather than from row views, so rows that are
			// off the screen count too.
			ids.add(((ZiXunListM.ZiXUnListInfo) list.getAdapter().getItem(i)).getArticleId());
		}
		return ids;
	}

	/** The pull-to-refresh frame of a news tab, once its list shows at least one article. */
	private static PullToRefreshListView tab(NewsActivity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_news);
		View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		final PullToRefreshListView frame = (PullToRefreshListView) view.findViewById(R.id.lv_news);
		// A count above 1 means at least one article besides the header row.
		waitFor("tab " + page, () -> frame.getRefreshableView().getAdapter() != null
				&& frame.getRefreshableView().getAdapter().getCount() > 1);
		return frame;
	}

	/** A tap on a tab, and the frames a device draws until the pager has settled on its page. */
	private static void pickTab(NewsActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the main looper for a second of its clock, so the tab click and the pager's posted
		// scroll steps all take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// two frames: one moves the pages to the end of the scroll, the next finds it over
		activity.findViewById(R.id.vp_news).computeScroll();
		// The second computeScroll finds the scroller finished and lets the pager settle on the
		// new page.
		activity.findViewById(R.id.vp_news).computeScroll();
		idle();
	}

	@Test
	public void tabsListTheirTypeAndPullUpAppendsTheNextPage() {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		PullToRefreshListView frame = tab(activity, 0);
		final ListView list = frame.getRefreshableView();
		List<String> all = articleIds("0");
		assertEquals(all.subList(0, 10), shown(list));
		JsonObject newest = server().find("articles", "articleId", all.get(0));
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals(CourseServer.text(newest, "title"), text(row, R.id.tv_news_title));
		// The row shows the article's text with its HTML tags stripped.
		assertEquals(CourseServer.text(newest, "txtContent").replaceAll("<[^>]*>", ""), text(row, R.id.tv_news_content));
		assertEquals(CourseServer.text(newest, "createDate").substring(0, 10), text(row, R.id.tv_time));
		waitFor("picture", () -> ((ImageView) row.findViewById(R.id.imv_news)).getDrawable() instanceof BitmapDrawable);

		// a pull up at the end appends page 2, also after a pull that failed offline
		CatalogueTest.pullUpOffline(list, frame);
		// The offline pull fails first; a pull that reaches the server then appends page 2, making
		// 21 = header + 20.
		pullUp(list, frame);
		waitFor("page 2", () -> list.getAdapter().getCount() == 21);
		assertEquals(all.subList(0, 20), shown(list));

		// the tab 高中家长 lists type 7 alone; back on 全部, its list shows page 1 again
		pickTab(activity, R.id.news_rbgao);
		// Compared with every type-7 article, not a first page, so all of that type fits on one
		// page.
		assertEquals(articleIds("7"), shown(tab(activity, 6).getRefreshableView()));
		pickTab(activity, R.id.news_rball);
		// Back on the all tab, only page 1 is shown: the page 2 appended earlier is not kept.
		assertEquals(all.subList(0, 10), shown(tab(activity, 0).getRefreshableView()));
	}

	@Test
	public void aRemadeNewsListShowsItsFirstPageAgain() {
		ZixunFragment news = new ZixunFragment();
		CatalogueTest.Host host = CatalogueTest.host(news);
		waitFor("the list", () -> ((PullToRefreshListView) host.findViewById(R.id.lv_news)).getRefreshableView()
				.getAdapter() != null);
		// After the fragment's views are rebuilt, the new list loads page 1 again instead of
		// staying empty or keeping an older page.
		CatalogueTest.remake(host, news);
		final ListView list = ((PullToRefreshListView) host.findViewById(R.id.lv_news)).getRefreshableView();
		waitFor("the new list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals(articleIds("0").subList(0, 10), shown(list));
	}

	@Test
	public void tapOpensTheArticleAndCountsTheView() {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		pickTab(activity, R.id.news_rbzhun);
		ListView list = tab(activity, 1).getRefreshableView();
		String id = articleIds("2").get(0);
		// Position 1 is the newest type-2 article, the first row after the header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsXQActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("articleId"));

		JsonObject article = server().find("articles", "articleId", id);
		// The view count is read before the detail page opens. After it loads, both the server's
		// count and the page's 浏览量 show one more.
		int views = Integer.parseInt(CourseServer.text(article, "clickTimes"));
		final NewsXQActivity page = Robolectric.buildActivity(NewsXQActivity.class, intent).setup().get();
		waitFor("article", () -> text(page.getWindow().getDecorView(), R.id.tv_newswxq_title).length() > 0);
		assertEquals(CourseServer.text(article, "title"), text(page.getWindow().getDecorView(), R.id.tv_newswxq_title));
		assertEquals(CourseServer.text(article, "createDate"), text(page.getWindow().getDecorView(), R.id.tv_newstime));
		assertEquals("来源：" + CourseServer.text(article, "author"), text(page.getWindow().getDecorView(), R.id.tv_newsxq_come));
		assertEquals("浏览量：" + (views + 1), text(page.getWindow().getDecorView(), R.id.tv_num));
		assertEquals(String.valueOf(views + 1), CourseServer.text(article, "clickTimes"));
		String html = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
		// The page's HTML wraps the article's txtContent unchanged.
		assertTrue(html.contains(CourseServer.text(article, "txtContent")));
		// the page's style keeps pictures within the screen's width
		assertTrue(html, html.contains(".con img{width: auto; max-width: 100%;") && !html.contains("%%"));
	}

	@Test
	public void anArticleTheServerLacksIsRefused() {
		// No article has id 9999 in the seed.
		Intent intent = new Intent(context(), NewsXQActivity.class).putExtra("articleId", "9999").putExtra("Type", "0");
		NewsXQActivity page = Robolectric.buildActivity(NewsXQActivity.class, intent).setup().get();
		waitForToast("该资讯不存在");
		// The title stays empty after the refusal.
		assertEquals("", text(page.getWindow().getDecorView(), R.id.tv_newswxq_title));
	}
}
