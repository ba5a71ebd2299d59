/*
 * Favorites reply, topped by err like MyCourseM. data carries code, msg and a list of items with
 * sellId, imageURL, free, sellName and browseNum. The spellings differ from the other replies:
 * imageURL here versus imageUrl in MyCourseInfo, and browseNum here versus clickNum in the course
 * lists.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 我的收藏（外层是err，不是ret）
 */
public class MyShouChangM {
	private String err;
	private MyShouChangData data;

	public String getErr() {
		return err;
	}

	public MyShouChangData getData() {
		return data;
	}

	public static class MyShouChangData {
		private String code;
		private String msg;
		private List<MyShouChangInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<MyShouChangInfo> getInfo() {
			return info;
		}
	}

	public static class MyShouChangInfo {
		private String sellId;
		private String imageURL;
		private String free;
		private String sellName;
		private String browseNum;

		public String getSellId() {
			return sellId;
		}

		public String getImageURL() {
			return imageURL;
		}

		public String getFree() {
			return free;
		}

		public String getSellName() {
			return sellName;
		}

		public String getBrowseNum() {
			return browseNum;
		}
	}
}
