/*
 * Expert-list reply: ret, then data with code, msg and a list. ZhuanJiaListInfo is the shared
 * expert shape: FlZhuanJiaListInfo, SearchZjInfo, ShouYeTeacher and ZhuanJiaDetailTeacher extend
 * it without adding fields, so a change here reaches all of them. getPic_path keeps the underscore
 * of its field.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 专家列表
 */
public class ZhuanJiaListM {
	private String ret;
	private ZhuanJiaListData data;

	public String getRet() {
		return ret;
	}

	public ZhuanJiaListData getData() {
		return data;
	}

	public static class ZhuanJiaListData {
		private String code;
		private String msg;
		private List<ZhuanJiaListInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<ZhuanJiaListInfo> getInfo() {
			return info;
		}
	}

	public static class ZhuanJiaListInfo {
		private String id;
		private String pic_path;
		private String name;
		/** 学历 */
		private String education;
		/** 简介 */
		private String career;

		public String getId() {
			return id;
		}

		public String getPic_path() {
			return pic_path;
		}

		public String getName() {
			return name;
		}

		public String getEducation() {
			return education;
		}

		public String getCareer() {
			return career;
		}
	}
}
