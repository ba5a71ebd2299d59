/*
 * Part of the course server stand-in (see CourseServer): the video items of seed.json "videos" on the static host,
 * as the download screens' video SDK fetches them: /video/<course id>/<item id> is the item's file (as many bytes
 * as its size), /video/<course id>/<item id>.json its title and size.
 */
package courseserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class DownloadsApi {

	DownloadsApi(final CourseServer server) {
		server.statics.put("/video/", path -> {
			String[] parts = path.substring("/video/".length()).split("/");
			if (parts.length != 2) {
				return null;
			}
			boolean info = parts[1].endsWith(".json");
			String item = info ? parts[1].substring(0, parts[1].length() - ".json".length()) : parts[1];
			for (JsonObject video : server.list("videos")) {
				if (CourseServer.text(video, "courseId").equals(parts[0]) && CourseServer.text(video, "itemId").equals(item)) {
					String size = CourseServer.text(video, "size");
					if (info) {
						String json = CourseServer.GSON.toJson(CourseServer.map("title", CourseServer.text(video, "title"), "size", size));
						return json.getBytes(StandardCharsets.UTF_8);
					}
					return content(item, Integer.parseInt(size));
				}
			}
			return null;
		});
	}

	/** The item's file: its id repeated to the size. */
	private static byte[] content(String item, int size) {
		byte[] id = item.getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = id[i % id.length];
		}
		return bytes;
	}
}
