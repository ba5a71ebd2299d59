/*
 * Part of the course server stand-in (see CourseServer): the news articles and the article page.
 */
package courseserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NewsApi {

	static final int PAGE_SIZE = 10;

	NewsApi(final CourseServer server) {
		// Article!articles.action: the articles of a type ("0" or none: all), newest first, one page of PAGE_SIZE
		server.route("Article!articles.action", req -> {
			String type = req.p("type");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : server.list("articles")) {
				if (type == null || "0".equals(type) || type.equals(CourseServer.text(a, "type"))) {
					found.add(a);
				}
			}
			found.sort((a, b) -> CourseServer.text(b, "createDate").compareTo(CourseServer.text(a, "createDate")));
			List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
			for (JsonObject a : CourseServer.page(found, req.page("pagenum"), PAGE_SIZE)) {
				info.add(CourseServer.map("articleId", CourseServer.text(a, "articleId"), "title", CourseServer.text(a, "title"),
						"txtContent", CourseServer.text(a, "txtContent"), "picture", CourseServer.text(a, "picture"),
						"createDate", CourseServer.text(a, "createDate"), "clickTimes", CourseServer.text(a, "clickTimes")));
			}
			return CourseServer.ok("info", info);
		});

		// Article!articlexq.action: one article with its HTML; the view is counted
		server.route("Article!articlexq.action", req -> {
			JsonObject a = req.p("id") == null ? null : server.find("articles", "articleId", req.p("id"));
			if (a == null) {
				return CourseServer.refuse("该资讯不存在");
			}
			a.addProperty("clickTimes", String.valueOf(Integer.parseInt(CourseServer.text(a, "clickTimes")) + 1));
			return CourseServer.ok("info", CourseServer.map("title", CourseServer.text(a, "title"),
					"createDate", CourseServer.text(a, "createDate"), "author", CourseServer.text(a, "author"),
					"clickTimes", CourseServer.text(a, "clickTimes"), "txtContent", CourseServer.text(a, "txtContent")));
		});
	}
}
