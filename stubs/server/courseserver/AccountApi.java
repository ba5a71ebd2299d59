/*
 * Part of the course server stand-in (see CourseServer): accounts. SMS codes for registering and for a
 * forgotten password (kept per phone, as if texted to it, and checked here, never answered), registering,
 * password and third-party login, the new password, the nickname and the avatar, which is kept here and
 * served from the static host.
 */
package courseserver;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {

	/** The last SMS code made for each phone. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** The uploaded avatars by their path on the static host. */
	public final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final Random random = new Random();

	AccountApi(final CourseServer server) {
		server.statics.put("/photo/", path -> photos.get(path));

		// registe and changePwd: a new code for the phone, texted (kept in codes), not answered
		server.route("registe", req -> code(req.p("phone")));
		server.route("changePwd", req -> code(req.p("phone")));

		// Register!register.action: flat {"code","msg"}
		server.route("Register!register.action", req -> {
			String phone = req.p("mobileNum");
			String password = req.p("passWord");
			if (phone == null || password == null) {
				return flat("1", "请输入手机号和密码");
			}
			if (!codes.containsKey(phone) || !codes.get(phone).equals(req.p("verificationCode"))) {
				return flat("1", "验证码错误");
			}
			if (server.users.find(phone) != null) {
				return flat("1", "该手机号已注册");
			}
			codes.remove(phone);
			server.users.create(phone, password, phone);
			return flat("0", "");
		});

		// User!login.action: {"data":{...}} without ret; the account by phone, e-mail or user name
		server.route("User!login.action", req -> {
			Users.User u = server.users.find(req.p("customer.email"));
			if (u == null) {
				return CourseServer.map("data", CourseServer.map("code", "1", "msg", "用户不存在"));
			}
			if (u.password == null || !u.password.equals(req.p("customer.cusPwd"))) {
				return CourseServer.map("data", CourseServer.map("code", "1", "msg", "密码错误"));
			}
			return CourseServer.map("data", CourseServer.map("code", "0", "msg", "", "userId", u.userId,
					"username", u.username, "phone", text(u.phone), "photo", u.photo, "realName", u.realName,
					"sex", u.sex, "email", u.email, "addr", u.addr, "birthday", u.birthday));
		});

		// Weixin!wxlogin.action: the account bound to the WeChat, QQ or Weibo id, made at its first login
		server.route("Weixin!wxlogin.action", req -> {
			String platformId = req.p("weixinId");
			if (platformId == null) {
				return CourseServer.map("code", "1", "msg", "没有第三方账号");
			}
			Users.User u = null;
			for (Users.User each : server.users.byId.values()) {
				if (platformId.equals(each.platformId)) {
					u = each;
				}
			}
			if (u == null) {
				u = server.users.create(null, null, text(req.p("weixinName")));
				u.platformId = platformId;
			}
			return CourseServer.map("code", "0", "userId", u.userId, "userName", u.username, "msg", "");
		});

		// User!modifyPwd.action: the new password of the account the phone (or login text) names, given with
		// the SMS code texted to that phone (forgotten password) or with the current password (profile)
		server.route("User!modifyPwd.action", req -> {
			Users.User u = server.users.find(req.p("phone"));
			String password = req.p("pwd");
			if (u == null || password == null) {
				return CourseServer.refuse("该账号不存在");
			}
			String code = req.p("verificationCode");
			if (code != null ? !code.equals(codes.get(req.p("phone"))) : u.password == null
					|| !u.password.equals(req.p("oldPwd"))) {
				return CourseServer.refuse(code != null ? "验证码错误" : "输入当前密码不正确");
			}
			codes.remove(req.p("phone"));
			u.password = password;
			return CourseServer.ok();
		});

		// User!updateUser.action: the nickname
		server.route("User!updateUser.action", req -> {
			Users.User u = server.users.get(req.p("userId"));
			String nickName = req.p("nickName");
			if (u == null || nickName == null) {
				return CourseServer.refuse(u == null ? "用户不存在" : "请输入昵称");
			}
			u.username = nickName;
			return CourseServer.ok();
		});

		// User!uploadPhoto.action (GET): the Base64 JPEG kept and served; {"data":{"ret","newphoto"}}
		server.route("User!uploadPhoto.action", req -> {
			Users.User u = server.users.get(req.p("userId"));
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(text(req.p("imgvalue")));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			if (u == null || image.length == 0) {
				return CourseServer.map("data", CourseServer.map("ret", "400", "msg", u == null ? "用户不存在" : "没有图片"));
			}
			String path = "/photo/" + u.userId + "-" + (photos.size() + 1) + text(req.p("imgname"));
			photos.put(path, image);
			u.photo = CourseServer.STATIC_HOST + path;
			return CourseServer.map("data", CourseServer.map("ret", "200", "newphoto", u.photo));
		});
	}

	/** A new 6-digit code for the phone, kept as texted to it. */
	private Map<String, Object> code(String phone) {
		if (phone == null) {
			return CourseServer.refuse("请输入手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return CourseServer.ok();
	}

	private static Map<String, Object> flat(String code, String msg) {
		return CourseServer.map("code", code, "msg", msg);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
