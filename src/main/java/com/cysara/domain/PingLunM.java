/*
 * Review-list reply: ret, then data with code, msg and a list of reviews. PingJiaNewAdapter shows
 * photo, username, zannum, huifunum, content and createtime from each entry, and stores the entry
 * itself as the tag of the like and report views.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 课程评价列表
 */
public class PingLunM {
	private String ret;
	private PingLunData data;

	public String getRet() {
		return ret;
	}

	public PingLunData getData() {
		return data;
	}

	public static class PingLunData {
		private String code;
		private String msg;
		private List<PingLunInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<PingLunInfo> getInfo() {
			return info;
		}
	}

	public static class PingLunInfo {
		private String id;
		private String userid;
		private String username;
		private String photo;
		private String content;
		private String zannum;
		private String huifunum;
		private String createtime;

		public String getId() {
			return id;
		}

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public String getPhoto() {
			return photo;
		}

		public String getContent() {
			return content;
		}

		public String getZannum() {
			return zannum;
		}

		/**
		 * This is the only setter, so the like count can be changed in place. The displayed text
		 * changes only when the adapter binds the row again.
		 */
		public void setZannum(String zannum) {
			this.zannum = zannum;
		}

		public String getHuifunum() {
			return huifunum;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
