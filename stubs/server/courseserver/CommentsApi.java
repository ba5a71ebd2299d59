/*
 * Part of the course server stand-in (see CourseServer): course comments, their likes and the reports on them.
 */
package courseserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentsApi {

	static final int PAGE_SIZE = 10;

	/** One comment on a course; the likes are the ids of the users who liked it. */
	public static class Comment {
		public String id, courseId, userId, content, createTime;
		public final Set<String> likes = new HashSet<String>();
	}

	/** Every comment, newest first. */
	public final List<Comment> comments = new ArrayList<Comment>();
	/** Every report: userId, pinglunId, titles. */
	public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

	private final CourseServer server;
	private int next = 1;

	CommentsApi(final CourseServer server) {
		this.server = server;

		// pinglun: one page ("pageNum") of the comments on "courseId", newest first
		server.route("pinglun", req -> {
			if (server.find("courses", "id", req.p("courseId")) == null) {
				return CourseServer.refuse("没有该课程");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Comment c : comments) {
				if (c.courseId.equals(req.p("courseId"))) {
					rows.add(row(c));
				}
			}
			return CourseServer.ok("info", CourseServer.page(rows, req.page("pageNum"), PAGE_SIZE));
		});

		// pinglun/zan: "userId" likes comment "pinglunId" once; answers its new count
		server.route("pinglun/zan", req -> {
			String why = refusal(req.p("userId"), req.p("pinglunId"));
			Comment c = find(req.p("pinglunId"));
			if (why == null && !c.likes.add(req.p("userId"))) {
				why = "您已经赞过了";
			}
			if (why != null) {
				return CourseServer.refuse(why);
			}
			return CourseServer.ok("info", CourseServer.map("id", c.id, "zannum", String.valueOf(c.likes.size())));
		});

		// pinglun/jubao: stores the report of "userId" on comment "pinglunId" for "titles"
		server.route("pinglun/jubao", req -> {
			String why = refusal(req.p("userId"), req.p("pinglunId"));
			if (why == null && req.p("titles") == null) {
				why = "请选择举报的类型！";
			}
			if (why != null) {
				return CourseServer.refuse(why);
			}
			reports.add(CourseServer.map("userId", req.p("userId"), "pinglunId", req.p("pinglunId"),
					"titles", req.p("titles")));
			return CourseServer.ok();
		});

		// Coursexq!addpinglun.action: stores the comment "assess.assContext" of "uid" on course "assess.sellwayId"
		server.route("Coursexq!addpinglun.action", req -> {
			String why = server.users.refusal(req.p("uid"));
			if (why == null && server.find("courses", "id", req.p("assess.sellwayId")) == null) {
				why = "没有该课程";
			}
			if (why == null && req.p("assess.assContext") == null) {
				why = "请输入评价内容";
			}
			if (why != null) {
				return CourseServer.refuse(why);
			}
			add(req.p("assess.sellwayId"), req.p("uid"), req.p("assess.assContext"));
			return CourseServer.ok();
		});
	}

	/** Stores a comment of a user on a course as the newest. */
	public Comment add(String courseId, String userId, String content) {
		Comment c = new Comment();
		c.id = String.valueOf(next++);
		c.courseId = courseId;
		c.userId = userId;
		c.content = content;
		c.createTime = Users.now();
		comments.add(0, c);
		return c;
	}

	public Comment find(String id) {
		for (Comment c : comments) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** A comment as the list and the report screen show it; the picture is a path on the static host. */
	private Map<String, Object> row(Comment c) {
		Users.User u = server.users.get(c.userId);
		String photo = u.photo.startsWith(CourseServer.STATIC_HOST) ? u.photo.substring(CourseServer.STATIC_HOST.length())
				: u.photo;
		return CourseServer.map("id", c.id, "userid", c.userId, "username", u.username, "photo", photo,
				"content", c.content, "zannum", String.valueOf(c.likes.size()), "huifunum", "0",
				"createtime", c.createTime);
	}

	/** Why this user cannot act on this comment, or null. */
	private String refusal(String userId, String pinglunId) {
		String why = server.users.refusal(userId);
		if (why == null && find(pinglunId) == null) {
			why = "该评论不存在";
		}
		return why;
	}
}
