/*
 * Course-list reply: ret, then data with code, msg and a list of KeChengListInfo. That entry class
 * is the shared course shape: MoreCourseWelInfo, ShouYeCourse and ZhuangJiaDetailClist extend it
 * without adding fields, and SearchCourseM lists it directly. A field change here therefore
 * reaches all of them.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 课程列表（分类课程、搜索结果共用的课程项）
 */
public class KeChengListM {
	private String ret;
	private KeChengListData data;

	public String getRet() {
		return ret;
	}

	public KeChengListData getData() {
		return data;
	}

	public static class KeChengListData {
		private String code;
		private String msg;
		private List<KeChengListInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<KeChengListInfo> getInfo() {
			return info;
		}
	}

	public static class KeChengListInfo {
		private String id;
		private String name;
		private String image;
		private String clickNum;
		/** "1" 免费 */
		private String free;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getClickNum() {
			return clickNum;
		}

		public String getFree() {
			return free;
		}
	}
}
