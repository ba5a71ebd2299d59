/*
 * Part of the course server stand-in (see CourseServer): the catalogue: the home page (best and free courses, a few
 * experts, news headlines), the banner, the expert grid of the category tab, the courses of a category and the
 * "more" lists of best and free courses.
 */
package courseserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class CatalogueApi {

	/** Courses of each kind on the home page, and experts before its "更多" cell. */
	static final int HOME_COURSES = 4, HOME_TEACHERS = 3;
	/** Courses per page of a category. */
	static final int CATEGORY_PAGE = 4;
	/** Courses per page of the best and free lists. */
	static final int MORE_PAGE = 6;
	/** Headlines of the home page's ticker. */
	static final int HEADLINES = 5;

	CatalogueApi(final CourseServer server) {
		// index!index.action: the first best and free courses, a few experts then "更多", the newest headlines
		server.route("index!index.action", req -> {
			List<Object> zixun = new ArrayList<Object>();
			List<JsonObject> articles = server.list("articles");
			articles.sort((a, b) -> CourseServer.text(b, "createDate").compareTo(CourseServer.text(a, "createDate")));
			for (JsonObject a : CourseServer.page(articles, 1, HEADLINES)) {
				zixun.add(CourseServer.map("title", CourseServer.text(a, "title")));
			}
			return CourseServer.ok("bestcourse", courses(CourseServer.page(kind(server, "best"), 1, HOME_COURSES)),
					"freecourse", courses(CourseServer.page(kind(server, "free"), 1, HOME_COURSES)),
					"teachers", teachers(server, HOME_TEACHERS), "zixun", zixun);
		});

		// banner: the banner pictures, absolute or below the picture host
		server.route("banner", req -> {
			List<Object> info = new ArrayList<Object>();
			for (JsonElement b : server.seed.getAsJsonArray("banners")) {
				info.add(CourseServer.map("url", b.getAsString()));
			}
			return CourseServer.ok("info", info);
		});

		// Teacher!teachers.action: "num" cells: the first experts, the last cell "更多"
		server.route("Teacher!teachers.action", req -> {
			int num = ExpertsApi.number(req.p("num"), 0);
			if (num < 1) {
				return CourseServer.refuse("请给出专家数量");
			}
			return CourseServer.ok("info", teachers(server, num - 1));
		});

		// Fenlei!sellway.action: one 1-based page of the courses of category "id"
		server.route("Fenlei!sellway.action", req -> {
			String id = req.p("id");
			if (id == null || server.find("categories", "id", id) == null) {
				return CourseServer.refuse("没有该分类");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject c : server.list("courses")) {
				for (JsonElement category : c.getAsJsonArray("categories")) {
					if (category.getAsString().equals(id)) {
						found.add(c);
					}
				}
			}
			return page(found, req.page("pagenum"), CATEGORY_PAGE);
		});

		// Course!sellway.action: one 1-based page of the best (type 5) or free (type 3) courses
		server.route("Course!sellway.action", req -> {
			String type = req.p("type");
			if ("5".equals(type)) {
				return page(kind(server, "best"), req.page("pagenum"), MORE_PAGE);
			}
			if ("3".equals(type)) {
				return page(kind(server, "free"), req.page("pagenum"), MORE_PAGE);
			}
			return CourseServer.refuse("没有该类课程");
		});
	}

	/** The courses whose flag ("best" or "free") is "1", in seed order. */
	private static List<JsonObject> kind(CourseServer server, String flag) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : server.list("courses")) {
			if ("1".equals(CourseServer.text(c, flag))) {
				found.add(c);
			}
		}
		return found;
	}

	private static List<Object> courses(List<JsonObject> list) {
		List<Object> info = new ArrayList<Object>();
		for (JsonObject c : list) {
			info.add(ExpertsApi.course(c));
		}
		return info;
	}

	/** A page of courses; a page past the last one is refused. */
	private static Object page(List<JsonObject> all, int page, int size) {
		List<Object> info = courses(CourseServer.page(all, page, size));
		if (info.isEmpty() && page > 1) {
			return CourseServer.refuse("没有更多课程了");
		}
		return CourseServer.ok("info", info);
	}

	/** The first experts (id, name, picture), then the "更多" cell. */
	private static List<Object> teachers(CourseServer server, int count) {
		List<Object> cells = new ArrayList<Object>();
		for (JsonObject t : CourseServer.page(server.list("teachers"), 1, count)) {
			cells.add(CourseServer.map("id", CourseServer.text(t, "id"), "name", CourseServer.text(t, "name"),
					"pic_path", CourseServer.text(t, "pic_path")));
		}
		cells.add(CourseServer.map("id", "", "name", "更多", "pic_path", "/img/teacher/more.png"));
		return cells;
	}
}
