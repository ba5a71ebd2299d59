/*
 * More-courses reply: ret, then data with code, msg and a list of courses. MorenewCourseFragment
 * parses it, requires ret "200" and code "0", and then appends info to its grid list.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 更多课程（精品、免费）
 */
public class MoreCourseWelM {
	private String ret;
	private MoreCourseWelData data;

	public String getRet() {
		return ret;
	}

	public MoreCourseWelData getData() {
		return data;
	}

	public static class MoreCourseWelData {
		private String code;
		private String msg;
		private List<MoreCourseWelInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<MoreCourseWelInfo> getInfo() {
			return info;
		}
	}

	/** 课程：id、name、image、free（"1" 免费）、clickNum */
	public static class MoreCourseWelInfo extends KeChengListM.KeChengListInfo {
	}
}
