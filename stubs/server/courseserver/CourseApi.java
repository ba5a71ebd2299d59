/*
 * Part of the course server stand-in (see CourseServer): the course page (detail with its view count, chapters),
 * favourites, play history, adding to the cart and course consultations.
 */
package courseserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseApi {

	/** Per user id, the ids of the favourite courses, newest first. */
	public final Map<String, List<String>> favourites = new LinkedHashMap<String, List<String>>();
	/** Per user id, the ids of the courses in the cart, in the order they were added. */
	public final Map<String, List<String>> carts = new LinkedHashMap<String, List<String>>();
	/** Every consultation sent: userId, content, createTime. */
	public final List<Map<String, Object>> consultations = new ArrayList<Map<String, Object>>();

	private final CourseServer server;

	CourseApi(final CourseServer server) {
		this.server = server;

		// NewCourseXq: the course "id" with its teacher's name, counted as one more view; "shoucang" is "1" when
		// it is a favourite of "userId"
		server.route("NewCourseXq", req -> {
			JsonObject course = server.find("courses", "id", req.p("id"));
			if (course == null) {
				return CourseServer.refuse("没有该课程");
			}
			course.addProperty("clickNum", String.valueOf(Integer.parseInt(CourseServer.text(course, "clickNum")) + 1));
			JsonObject teacher = server.find("teachers", "id", CourseServer.text(course, "teacherId"));
			boolean favourite = ids(favourites, req.p("userId")).contains(req.p("id"));
			return CourseServer.ok("info", CourseServer.map("image", CourseServer.text(course, "image"),
					"name", CourseServer.text(course, "name"), "clickNum", CourseServer.text(course, "clickNum"),
					"price", CourseServer.text(course, "price"),
					"teacher", teacher == null ? "" : CourseServer.text(teacher, "name"),
					"lessonNumber", CourseServer.text(course, "lessonNumber"),
					"createDate", CourseServer.text(course, "createDate"),
					"description", CourseServer.text(course, "description"), "shoucang", favourite ? "1" : "0"));
		});

		// Course!toListenMyCourse.action: the chapters of "courseId" ({"data":[...]}, no ret or code)
		server.route("Course!toListenMyCourse.action", req -> {
			JsonObject course = server.find("courses", "id", req.p("courseId"));
			if (course == null) {
				return CourseServer.map("msg", "没有该课程");
			}
			List<Object> chapters = new ArrayList<Object>();
			for (JsonElement e : course.getAsJsonArray("chapters")) {
				JsonObject c = e.getAsJsonObject();
				chapters.add(CourseServer.map("courseId", CourseServer.text(course, "id"),
						"pointId", CourseServer.text(c, "pointId"), "pointName", CourseServer.text(c, "pointName"),
						"vedioId", CourseServer.text(c, "vedioId"), "free", CourseServer.text(c, "free"),
						"checkdownload", 0, "check", 0));
			}
			return CourseServer.map("data", chapters);
		});

		// Course!shoucang.action: makes "courseId" a favourite of "userId" or no longer one; answers the new state
		server.route("Course!shoucang.action", req -> {
			String why = refusal(req, true);
			if (why != null) {
				return CourseServer.refuse(why);
			}
			List<String> ids = favourites.computeIfAbsent(req.p("userId"), k -> new ArrayList<String>());
			boolean favourite = !ids.remove(req.p("courseId"));
			if (favourite) {
				ids.add(0, req.p("courseId"));
			}
			return CourseServer.ok("info", CourseServer.map("shoucang", favourite ? "1" : "0"));
		});

		// UserCourse!Collect.action: one page ("pagenum", "pagesize") of the user's favourites; top key "err"
		server.route("UserCourse!Collect.action", req -> {
			String why = refusal(req, false);
			if (why != null) {
				return CourseServer.map("err", "200", "data", CourseServer.map("code", "1", "msg", why));
			}
			List<Object> rows = new ArrayList<Object>();
			for (String id : ids(favourites, req.p("userId"))) {
				JsonObject c = server.find("courses", "id", id);
				rows.add(CourseServer.map("sellId", id, "imageURL", CourseServer.text(c, "image"),
						"free", CourseServer.text(c, "free"), "sellName", CourseServer.text(c, "name"),
						"browseNum", CourseServer.text(c, "clickNum")));
			}
			int size = req.p("pagesize") == null ? 8 : req.page("pagesize");
			return CourseServer.map("err", "200", "data", CourseServer.map("code", "0", "msg", "",
					"info", CourseServer.page(rows, req.page("pagenum"), size)));
		});

		// Course!lishi.action: the courses of "ids" (comma-separated), in that order
		server.route("Course!lishi.action", req -> {
			List<Object> rows = new ArrayList<Object>();
			String ids = req.p("ids");
			for (String id : ids == null ? new String[0] : ids.split(",")) {
				if (id.isEmpty()) {
					continue;
				}
				JsonObject c = server.find("courses", "id", id);
				if (c == null) {
					return CourseServer.refuse("没有该课程：" + id);
				}
				rows.add(CourseServer.map("id", id, "img", CourseServer.text(c, "image"),
						"free", CourseServer.text(c, "free"), "name", CourseServer.text(c, "name"),
						"clicknum", CourseServer.text(c, "clickNum")));
			}
			return CourseServer.ok("info", rows);
		});

		// shop: puts "courseId" in the cart of "userId"
		server.route("shop", req -> {
			String why = refusal(req, true);
			if (why != null) {
				return CourseServer.refuse(why);
			}
			List<String> cart = carts.computeIfAbsent(req.p("userId"), k -> new ArrayList<String>());
			if (cart.contains(req.p("courseId"))) {
				return CourseServer.refuse("购物车中已有该课程");
			}
			cart.add(req.p("courseId"));
			return CourseServer.ok();
		});

		// Consultation!addConsultation.action: stores the message of "userId" ("info", not "data")
		server.route("Consultation!addConsultation.action", req -> {
			String why = refusal(req, false);
			if (why == null && req.p("content") == null) {
				why = "请输入要发送的内容";
			}
			if (why != null) {
				return CourseServer.envelope("info", CourseServer.map("code", "1"), why);
			}
			consultations.add(CourseServer.map("userId", req.p("userId"), "content", req.p("content"),
					"createTime", Users.now()));
			return CourseServer.envelope("info", CourseServer.map("code", "0"), "");
		});
	}

	/** Why the request's user (and its "courseId", when asked) cannot be served, or null. */
	String refusal(CourseServer.Req req, boolean course) {
		String why = server.users.refusal(req.p("userId"));
		if (why != null) {
			return why;
		}
		if (course && server.find("courses", "id", req.p("courseId")) == null) {
			return "没有该课程";
		}
		return null;
	}

	/** The user's course ids in a store; none for a user not in it. */
	static List<String> ids(Map<String, List<String>> store, String userId) {
		List<String> ids = userId == null ? null : store.get(userId);
		return ids == null ? new ArrayList<String>() : ids;
	}
}
