/*
 * Part of the course server stand-in (see CourseServer): the cart (its store is CourseApi.carts, which the
 * course page's "shop" fills) and the orders made from the cart or from a course page. An order is made unpaid
 * and takes its courses out of the cart; the server never pays one on its own: only a test's own call of pay()
 * marks one paid.
 */
package courseserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartApi {

	public static final String UNPAID = "待付款", PAID = "已完成";

	/** An order: its number, the user, the course ids, the total ("0.00"), the status and when it was made. */
	public static class Order {
		public String id, userId, total, status, createTime;
		public List<String> courses;
	}

	/** Every order made, oldest first. */
	public final List<Order> orders = new ArrayList<Order>();
	private int next = 100001;

	CartApi(final CourseServer server) {

		// shop/getList: page "pageNum" (10 rows) of the cart of "userId"
		server.route("shop/getList", req -> {
			String why = server.course.refusal(req, false);
			if (why != null) {
				return CourseServer.refuse(why);
			}
			List<Object> rows = new ArrayList<Object>();
			for (String id : CourseApi.ids(server.course.carts, req.p("userId"))) {
				JsonObject c = server.find("courses", "id", id);
				JsonObject teacher = server.find("teachers", "id", CourseServer.text(c, "teacherId"));
				rows.add(CourseServer.map("id", id, "image", CourseServer.text(c, "image"),
						"name", CourseServer.text(c, "name"), "price", CourseServer.text(c, "price"),
						"teacherName", teacher == null ? "" : CourseServer.text(teacher, "name"),
						"lessonNumber", CourseServer.text(c, "lessonNumber")));
			}
			return CourseServer.ok("info", CourseServer.page(rows, req.page("pageNum"), 10));
		});

		// shop/delete: takes "courseIds" out of the cart of "userId"
		server.route("shop/delete", req -> {
			String why = server.course.refusal(req, false);
			List<String> ids = courseIds(req);
			if (why == null && ids.isEmpty()) {
				why = "请选择要删除的课程";
			}
			if (why == null && !CourseApi.ids(server.course.carts, req.p("userId")).removeAll(ids)) {
				why = "购物车中没有这些课程";
			}
			return why == null ? CourseServer.ok() : CourseServer.refuse(why);
		});

		// Shop!makeContractAndCashRecord.action: an unpaid order of "courseIds" for "userId" at the catalogue's
		// prices; the courses leave the cart
		server.route("Shop!makeContractAndCashRecord.action", req -> {
			String why = server.course.refusal(req, false);
			List<String> ids = courseIds(req);
			if (why == null && ids.isEmpty()) {
				why = "请选择要购买的课程";
			}
			BigDecimal total = BigDecimal.ZERO;
			for (String id : ids) {
				JsonObject c = server.find("courses", "id", id);
				if (c == null) {
					why = why == null ? "没有该课程：" + id : why;
				} else {
					total = total.add(new BigDecimal(CourseServer.text(c, "price")));
				}
			}
			if (why != null) {
				return CourseServer.refuse(why);
			}
			Order order = new Order();
			order.id = String.valueOf(next++);
			order.userId = req.p("userId");
			order.courses = ids;
			order.total = total.setScale(2).toPlainString();
			order.status = UNPAID;
			order.createTime = Users.now();
			orders.add(order);
			CourseApi.ids(server.course.carts, order.userId).removeAll(ids);
			return CourseServer.ok("info", CourseServer.map("orderId", order.id, "totalPrice", order.total));
		});
	}

	/** For tests only: marks the order paid (the server never does on its own). */
	public void pay(String orderId) {
		for (Order order : orders) {
			if (order.id.equals(orderId)) {
				order.status = PAID;
			}
		}
	}

	/** The distinct ids of "courseIds": one id, or ids each followed by a comma. */
	private static List<String> courseIds(CourseServer.Req req) {
		List<String> ids = new ArrayList<String>();
		String all = req.p("courseIds");
		for (String id : all == null ? new String[0] : all.split(",")) {
			if (!id.isEmpty() && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}
}
