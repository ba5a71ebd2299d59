/*
 * Part of the course server stand-in (see CourseServer): the messages the server wrote to a user.
 */
package courseserver;

import java.util.Map;

class MessagesApi {

	static final int PAGE_SIZE = 10;

	MessagesApi(final CourseServer server) {
		// User!message.action: the user's messages, newest first, one page of PAGE_SIZE (no "ret" in this envelope)
		server.route("User!message.action", req -> {
			String why = server.users.refusal(req.p("userId"));
			if (why != null) {
				return data("1", why, null);
			}
			Users.User user = server.users.get(req.p("userId"));
			return data("0", "", CourseServer.page(user.messages, req.page("pageNum"), PAGE_SIZE));
		});
	}

	private static Map<String, Object> data(String code, String msg, Object info) {
		Map<String, Object> data = CourseServer.map("code", code, "msg", msg);
		if (info != null) {
			data.put("info", info);
		}
		return CourseServer.map("data", data);
	}
}
