/*
 * Home-page reply: ret, then data with code, msg and four lists. Best and free courses share
 * ShouYeCourse, which takes its fields from KeChengListInfo. Teachers take theirs from
 * ZhuanJiaListInfo, and each news item holds just a title. None of the lists is initialised here,
 * so a getter returns null until something fills that list.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 首页：精品课程、免费课程、专家、头条资讯
 */
public class ShouYeM {
	private String ret;
	private ShouYeData data;

	public String getRet() {
		return ret;
	}

	public ShouYeData getData() {
		return data;
	}

	public static class ShouYeData {
		private String code;
		private String msg;
		private List<ShouYeCourse> bestcourse;
		private List<ShouYeCourse> freecourse;
		private List<ShouYeTeacher> teachers;
		private List<ShouYeZixun> zixun;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<ShouYeCourse> getBestcourse() {
			return bestcourse;
		}

		public List<ShouYeCourse> getFreecourse() {
			return freecourse;
		}

		public List<ShouYeTeacher> getTeachers() {
			return teachers;
		}

		public List<ShouYeZixun> getZixun() {
			return zixun;
		}
	}

	/** 课程：id、name、image、free（"1" 免费）、clickNum */
	public static class ShouYeCourse extends KeChengListM.KeChengListInfo {
	}

	/** 专家：id、name（"更多" 为更多专家）、pic_path */
	public static class ShouYeTeacher extends ZhuanJiaListM.ZhuanJiaListInfo {
	}

	public static class ShouYeZixun {
		private String title;

		public String getTitle() {
			return title;
		}
	}
}
