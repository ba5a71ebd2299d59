package com.cysara.domain;

/*
 * 课程详情
 */
public class NewFenleiDetailM {
	private String ret;
	private NewFenleiDetailData data;

	public String getRet() {
		return ret;
	}

	public NewFenleiDetailData getData() {
		return data;
	}

	public static class NewFenleiDetailData {
		private String code;
		private String msg;
		private NewFenleiDetailInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public NewFenleiDetailInfo getInfo() {
			return info;
		}
	}

	public static class NewFenleiDetailInfo {
		private String image;
		private String name;
		private String clickNum;
		private String price;
		private String teacher;
		private String lessonNumber;
		private String createDate;
		private String description;
		private String shoucang;

		public String getImage() {
			return image;
		}

		public String getName() {
			return name;
		}

		public String getClickNum() {
			return clickNum;
		}

		public String getPrice() {
			return price;
		}

		public String getTeacher() {
			return teacher;
		}

		public String getLessonNumber() {
			return lessonNumber;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getDescription() {
			return description;
		}

		public String getShoucang() {
			return shoucang;
		}
	}
}
