/*
 * Password-login reply. Unlike most replies here it has no ret; the top level holds only data.
 * data carries code and msg along with the user's id, username, phone, photo, real name, sex,
 * email, address and birthday, all as strings with no setters.
 */
package com.cysara.domain;

/*
 * 密码登录的结果
 */
public class LoginM {
	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public static class LoginData {
		private String code;
		private String msg;
		private String userId;
		private String username;
		private String phone;
		private String photo;
		private String realName;
		private String sex;
		private String email;
		private String addr;
		private String birthday;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public String getUserId() {
			return userId;
		}

		public String getUsername() {
			return username;
		}

		public String getPhone() {
			return phone;
		}

		public String getPhoto() {
			return photo;
		}

		public String getRealName() {
			return realName;
		}

		public String getSex() {
			return sex;
		}

		public String getEmail() {
			return email;
		}

		public String getAddr() {
			return addr;
		}

		public String getBirthday() {
			return birthday;
		}
	}
}
