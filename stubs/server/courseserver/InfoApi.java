/*
 * Part of the course server stand-in (see CourseServer): the about and FAQ pages.
 */
package courseserver;

class InfoApi {

	InfoApi(final CourseServer server) {
		// information: type 1 the about page, type 2 the FAQ
		server.route("information", req -> {
			String type = req.p("type");
			if ("1".equals(type)) {
				return CourseServer.ok("info", CourseServer.map("content", server.seed.get("about").getAsString()));
			}
			if ("2".equals(type)) {
				return CourseServer.ok("info", CourseServer.map("content", server.seed.get("faq").getAsString()));
			}
			return CourseServer.refuse("没有该类型的信息");
		});
	}
}
