/*
 * Purchased-course reply with err at the top instead of ret, so code that calls getRet on the
 * other replies does not fit here. data carries code, msg and a list of courses, each with sell
 * id, image url, name, teacher, validity and remark.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 已购课程（外层是err，不是ret）
 */
public class MyCourseM {
	private String err;
	private MyCourseData data;

	public String getErr() {
		return err;
	}

	public MyCourseData getData() {
		return data;
	}

	public static class MyCourseData {
		private String code;
		private String msg;
		private List<MyCourseInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<MyCourseInfo> getInfo() {
			return info;
		}
	}

	public static class MyCourseInfo {
		private String sellId;
		private String imageUrl;
		private String sellName;
		private String teachername;
		/** 有效期，yyyy-MM-dd HH:mm:ss */
		private String validity;
		private String remark;

		public String getSellId() {
			return sellId;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getSellName() {
			return sellName;
		}

		public String getTeachername() {
			return teachername;
		}

		/**
		 * validity is returned as raw text, so any comparison with the current time needs parsing
		 * first.
		 */
		public String getValidity() {
			return validity;
		}

		public String getRemark() {
			return remark;
		}
	}
}
