/*
 * Part of the course server stand-in (see CourseServer): the experts (seed "teachers") with their courses (seed
 * "courses" by teacherId), the expert and course searches and the hot search keywords (seed "keywords").
 */
package courseserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExpertsApi {

	/** Experts per page of the expert list and of the expert search. */
	static final int TEACHERS_PER_PAGE = 4;
	/** Hot keywords per batch. */
	static final int KEYWORDS_PER_BATCH = 8;

	ExpertsApi(final CourseServer server) {
		// Teacher!teacherpage.action: one 1-based page of the experts (a pagenum below 1 is the first)
		server.route("Teacher!teacherpage.action", req -> {
			int page = req.page("pagenum");
			List<Object> info = new ArrayList<Object>();
			for (JsonObject t : CourseServer.page(server.list("teachers"), page, TEACHERS_PER_PAGE)) {
				info.add(teacher(t));
			}
			if (info.isEmpty() && page > 1) {
				return CourseServer.refuse("没有更多专家了");
			}
			return CourseServer.ok("info", info);
		});

		// Teacher!teacherxq.action: an expert and the courses they teach
		server.route("Teacher!teacherxq.action", req -> {
			JsonObject t = req.p("id") == null ? null : server.find("teachers", "id", req.p("id"));
			if (t == null) {
				return CourseServer.refuse("该专家不存在");
			}
			List<Object> clist = new ArrayList<Object>();
			for (JsonObject c : server.list("courses")) {
				if (CourseServer.text(c, "teacherId").equals(CourseServer.text(t, "id"))) {
					clist.add(course(c));
				}
			}
			return CourseServer.ok("info", CourseServer.map("teacher", teacher(t), "clist", clist));
		});

		// Teacher!Search.action: the experts whose name holds the text, one 0-based page (pagenum 0 is the first)
		server.route("Teacher!Search.action", req -> {
			String name = req.p("name");
			if (name == null) {
				return CourseServer.refuse("请填写搜索关键词");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject t : server.list("teachers")) {
				if (CourseServer.text(t, "name").contains(name.trim())) {
					found.add(t);
				}
			}
			List<Object> info = new ArrayList<Object>();
			for (JsonObject t : CourseServer.page(found, number(req.p("pagenum"), 0) + 1, TEACHERS_PER_PAGE)) {
				info.add(teacher(t));
			}
			return CourseServer.ok("info", info);
		});

		// Course!searchCourseList.action: the courses whose name holds the text (all for none), num per 1-based
		// page, with the number found; no envelope
		server.route("Course!searchCourseList.action", req -> {
			String text = req.p("nameOrSeNameOrSubName") == null ? "" : req.p("nameOrSeNameOrSubName").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject c : server.list("courses")) {
				if (CourseServer.text(c, "name").contains(text)) {
					found.add(c);
				}
			}
			List<Object> info = new ArrayList<Object>();
			for (JsonObject c : CourseServer.page(found, req.page("pagenum"), Math.max(1, number(req.p("num"), 10)))) {
				info.add(course(c));
			}
			return CourseServer.map("total", String.valueOf(found.size()), "info", info);
		});

		// keyword: the hot keywords in batches by 1-based page; past the last batch they start again
		server.route("keyword", req -> {
			List<String> all = new ArrayList<String>();
			for (JsonElement k : server.seed.getAsJsonArray("keywords")) {
				all.add(k.getAsString());
			}
			int batches = (all.size() + KEYWORDS_PER_BATCH - 1) / KEYWORDS_PER_BATCH;
			int batch = (req.page("page") - 1) % Math.max(1, batches) + 1;
			List<Object> info = new ArrayList<Object>();
			for (String k : CourseServer.page(all, batch, KEYWORDS_PER_BATCH)) {
				info.add(CourseServer.map("keyword", k));
			}
			return CourseServer.ok("info", info);
		});
	}

	/** A whole number, or the fallback when it is missing or bad. */
	static int number(String value, int fallback) {
		try {
			return Math.max(0, Integer.parseInt(value));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static Map<String, Object> teacher(JsonObject t) {
		return CourseServer.map("id", CourseServer.text(t, "id"), "pic_path", CourseServer.text(t, "pic_path"),
				"name", CourseServer.text(t, "name"), "education", CourseServer.text(t, "education"),
				"career", CourseServer.text(t, "career"));
	}

	static Map<String, Object> course(JsonObject c) {
		return CourseServer.map("id", CourseServer.text(c, "id"), "name", CourseServer.text(c, "name"),
				"image", CourseServer.text(c, "image"), "free", CourseServer.text(c, "free"),
				"clickNum", CourseServer.text(c, "clickNum"));
	}
}
