/*
 * Part of the course server stand-in (see CourseServer): the store of user accounts and of the messages the
 * server writes to them.
 */
package courseserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Users {

	public static class User {
		public String userId, phone, password, username, photo = "", realName = "", sex = "", email = "",
				addr = "", birthday = "", platformId;
		public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	}

	public final Map<String, User> byId = new LinkedHashMap<String, User>();
	private int next = 10001;

	/** A new account; the server greets it with a message. */
	public User create(String phone, String password, String username) {
		User u = new User();
		u.userId = String.valueOf(next++);
		u.phone = phone;
		u.password = password;
		u.username = username;
		byId.put(u.userId, u);
		notify(u, "系统消息", "欢迎加入，您的账号已创建。");
		return u;
	}

	public User get(String userId) {
		return userId == null ? null : byId.get(userId);
	}

	/** Why a request of this user id cannot be served ("请先登录", "用户不存在"), or null. */
	public String refusal(String userId) {
		if (userId == null) {
			return "请先登录";
		}
		return get(userId) == null ? "用户不存在" : null;
	}

	/** The account whose phone, e-mail or user name is the given text. */
	public User find(String login) {
		for (User u : byId.values()) {
			if (login != null && (login.equals(u.phone) || login.equals(u.email) || login.equals(u.username))) {
				return u;
			}
		}
		return null;
	}

	/** Writes the user a message, newest first. */
	public void notify(User u, String type, String content) {
		u.messages.add(0, CourseServer.map("messageType", type, "createTime", now(), "messageContent", content));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
