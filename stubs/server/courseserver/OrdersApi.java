/*
 * Part of the course server stand-in (see CourseServer): the user's orders (made by CartApi; only a test's call of
 * CartApi.pay completes one), order reviews, course cards and the user's courses, which come from completed orders
 * and activated cards. The server knows no card until a test's own call of addCard adds one.
 */
package courseserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrdersApi {

	static final int PAGE_SIZE = 10;

	/** A course card: it gives its course to the user who activates it (userId, null while unused). */
	public static class Card {
		public String code, password, courseId, money, beginDate, endDate, userId;
	}

	/** Every card, in the order added; a user's cards are listed in the order they were activated. */
	public final List<Card> cards = new ArrayList<Card>();
	private final List<Card> activated = new ArrayList<Card>();
	/** Every order review: orderId, userId, content, createTime. */
	public final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();

	private final CourseServer server;

	OrdersApi(final CourseServer server) {
		this.server = server;

		// Order!allorder.action: one page ("pagenum") of the orders of "uid", newest first
		server.route("Order!allorder.action", req -> orders(req, null));

		// Order!stoporder.action: one page ("pagenum") of the completed orders of "uid", newest first
		server.route("Order!stoporder.action", req -> orders(req, CartApi.PAID));

		// orderPingjia: stores the review "content" and the star counts "pingjia1" and "pingjia3" of "userId" on its
		// completed order "orderId"; a refusal has another ret, so that the app shows its top-level msg
		server.route("orderPingjia", req -> {
			String why = server.users.refusal(req.p("userId"));
			CartApi.Order order = why == null ? order(req.p("orderId")) : null;
			if (why == null && (order == null || !order.userId.equals(req.p("userId")))) {
				why = "订单不存在";
			}
			if (why == null && !CartApi.PAID.equals(order.status)) {
				why = "订单未完成，不能评价";
			}
			if (why == null && req.p("content") == null) {
				why = "请输入评价内容";
			}
			if (why != null) {
				return CourseServer.map("ret", "400", "data", CourseServer.map("code", "1", "msg", why), "msg", why);
			}
			reviews.add(CourseServer.map("orderId", order.id, "userId", order.userId, "content", req.p("content"),
					"pingjia1", req.p("pingjia1"), "pingjia3", req.p("pingjia3"), "createTime", Users.now()));
			return CourseServer.ok();
		});

		// UserCourse!myCourse.action: the courses of "userId" from its completed orders (valid one year from the
		// order) and activated cards (valid to the card's end date); top key "err"
		server.route("UserCourse!myCourse.action", req -> {
			String why = server.users.refusal(req.p("userId"));
			if (why != null) {
				return CourseServer.map("err", "200", "data", CourseServer.map("code", "1", "msg", why));
			}
			Map<String, Object> courses = new LinkedHashMap<String, Object>();
			for (CartApi.Order o : server.cart.orders) {
				if (o.userId.equals(req.p("userId")) && CartApi.PAID.equals(o.status)) {
					for (String id : o.courses) {
						owned(courses, id, yearAfter(o.createTime), "订单" + o.id + "购买");
					}
				}
			}
			for (Card c : activated) {
				if (c.userId.equals(req.p("userId"))) {
					owned(courses, c.courseId, c.endDate + " 23:59:59", "课程卡" + c.code + "激活");
				}
			}
			return CourseServer.map("err", "200", "data", CourseServer.map("code", "0", "msg", "",
					"info", new ArrayList<Object>(courses.values())));
		});

		// Card!jihuo.action (GET): "userId" activates the card "code" with its "passWord" and owns its course
		// ("info", not "data")
		server.route("Card!jihuo.action", req -> {
			String why = server.users.refusal(req.p("userId"));
			Card card = null;
			for (Card c : cards) {
				card = c.code.equals(req.p("code")) ? c : card;
			}
			if (why == null && card == null) {
				why = "课程卡不存在";
			}
			if (why == null && !card.password.equals(req.p("passWord"))) {
				why = "课程卡密码错误";
			}
			if (why == null && card.userId != null) {
				why = "该课程卡已被使用";
			}
			if (why != null) {
				return CourseServer.envelope("info", CourseServer.map("code", "1", "msg", why), why);
			}
			card.userId = req.p("userId");
			activated.add(card);
			return CourseServer.envelope("info", CourseServer.map("code", "0", "msg", ""), "");
		});

		// Card!cardlist.action: one page ("pageNum") of the cards of "userId"; state "1" until the card's end date
		// has passed ("info" holding the "info" list)
		server.route("Card!cardlist.action", req -> {
			String why = server.users.refusal(req.p("userId"));
			if (why != null) {
				return CourseServer.envelope("info", CourseServer.map("code", "1", "msg", why), why);
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<Object> rows = new ArrayList<Object>();
			for (Card c : activated) {
				if (c.userId.equals(req.p("userId"))) {
					rows.add(CourseServer.map("money", c.money, "cardCode", c.code, "beginDate", c.beginDate,
							"endDate", c.endDate, "state", today.compareTo(c.endDate) <= 0 ? "1" : "0"));
				}
			}
			return CourseServer.envelope("info", CourseServer.map("code", "0", "msg", "",
					"info", CourseServer.page(rows, req.page("pageNum"), PAGE_SIZE)), "");
		});
	}

	/** For tests only: a new unused card of a course; the dates are yyyy-MM-dd. */
	public Card addCard(String code, String password, String courseId, String money, String beginDate,
			String endDate) {
		if (server.find("courses", "id", courseId) == null) {
			throw new IllegalArgumentException("no course " + courseId);
		}
		Card c = new Card();
		c.code = code;
		c.password = password;
		c.courseId = courseId;
		c.money = money;
		c.beginDate = beginDate;
		c.endDate = endDate;
		cards.add(c);
		return c;
	}

	/** One page of the orders of "uid" (with this status, or any), newest first, as the order rows show them. */
	private Object orders(CourseServer.Req req, String status) {
		String why = server.users.refusal(req.p("uid"));
		if (why != null) {
			return CourseServer.refuse(why);
		}
		List<Object> rows = new ArrayList<Object>();
		for (CartApi.Order o : server.cart.orders) {
			if (o.userId.equals(req.p("uid")) && (status == null || status.equals(o.status))) {
				List<Object> cash = new ArrayList<Object>();
				for (String id : o.courses) {
					JsonObject c = server.find("courses", "id", id);
					cash.add(CourseServer.map("imagesUrl", CourseServer.text(c, "image"),
							"packName", CourseServer.text(c, "name")));
				}
				rows.add(0, CourseServer.map("oid", o.id, "status", o.status, "cashList", cash));
			}
		}
		return CourseServer.ok("info", CourseServer.page(rows, req.page("pagenum"), PAGE_SIZE));
	}

	private CartApi.Order order(String id) {
		for (CartApi.Order o : server.cart.orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Adds a course the user owns as My courses shows it, unless it is there already. */
	private void owned(Map<String, Object> courses, String id, String validity, String remark) {
		JsonObject c = server.find("courses", "id", id);
		JsonObject teacher = server.find("teachers", "id", CourseServer.text(c, "teacherId"));
		if (!courses.containsKey(id)) {
			courses.put(id, CourseServer.map("sellId", id, "imageUrl", CourseServer.text(c, "image"),
					"sellName", CourseServer.text(c, "name"),
					"teachername", teacher == null ? "" : CourseServer.text(teacher, "name"),
					"validity", validity, "remark", remark));
		}
	}

	/** The time one year after a yyyy-MM-dd HH:mm:ss time, in that form. */
	private static String yearAfter(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(time));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		calendar.add(Calendar.YEAR, 1);
		return format.format(calendar.getTime());
	}
}
