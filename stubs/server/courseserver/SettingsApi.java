/*
 * Part of the course server stand-in (see CourseServer): the version check with its APK download, the feedback
 * types and the store of sent feedback.
 */
package courseserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsApi {

	/** Every feedback sent: userId, types, content, phone. */
	public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();

	SettingsApi(final CourseServer server) {
		// Update!version.action?version=<versionName>: err "0" and the APK's url when the seed's version is newer
		server.route("Update!version.action", req -> {
			JsonObject version = server.seed.getAsJsonObject("version");
			String current = CourseServer.text(version, "current");
			String app = req.p("version");
			if (app == null || !app.matches("\\d+(\\.\\d+)*")) {
				return CourseServer.envelope("info", CourseServer.map("err", "2"), "版本号不正确");
			}
			if (compare(current, app) > 0) {
				return CourseServer.envelope("info",
						CourseServer.map("err", "0", "url", CourseServer.STATIC_HOST + CourseServer.text(version, "apk")), "");
			}
			return CourseServer.envelope("info", CourseServer.map("err", "1"), "当前已是最新版本");
		});
		// the APK of the current version: a package not signed like the app, so the app must refuse to install it
		server.statics.put("/apk/", path -> {
			JsonObject version = server.seed.getAsJsonObject("version");
			if (!path.equals(CourseServer.text(version, "apk"))) {
				return null;
			}
			return ("unsigned package, version " + CourseServer.text(version, "current"))
					.getBytes(StandardCharsets.UTF_8);
		});

		// feedback/list: the feedback types
		server.route("feedback/list", req -> {
			List<Object> types = new ArrayList<Object>();
			for (JsonObject t : server.list("feedbackTypes")) {
				types.add(CourseServer.map("id", CourseServer.text(t, "id"), "title", CourseServer.text(t, "title")));
			}
			return CourseServer.ok("info", types);
		});

		// feedback: stores userId, types (ids joined with ","), content, phone
		server.route("feedback", req -> {
			String types = req.p("types");
			if (types == null) {
				return CourseServer.refuse("请选择问题类型");
			}
			for (String id : types.split(",")) {
				if (server.find("feedbackTypes", "id", id) == null) {
					return CourseServer.refuse("没有该问题类型：" + id);
				}
			}
			if (req.p("content") == null) {
				return CourseServer.refuse("请输入要发送的内容");
			}
			feedback.add(CourseServer.map("userId", req.p("userId") == null ? "" : req.p("userId"), "types", types,
					"content", req.p("content"), "phone", req.p("phone") == null ? "" : req.p("phone")));
			return CourseServer.ok();
		});
	}

	/** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
