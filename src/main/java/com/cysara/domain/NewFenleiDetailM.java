/*
 * Course-detail reply: ret, then data with code, msg and one NewFenleiDetailInfo. That info class
 * is Serializable and, unlike the other replies, has setters for image, name, price, teacher and
 * lesson number, so a course row can be built by hand. clickNum, createDate, description and
 * shoucang stay read-only.
 */
package com.cysara.domain;

import java.io.Serializable;

/*
 * 课程详情；确认订单的课程行也用NewFenleiDetailInfo（课程详情带去的一门课程，或由购物车的课程填好）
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

	/**
	 * All fields are Strings, which are serializable. Adding a field of a non-serializable type
	 * would make serializing this object fail.
	 */
	public static class NewFenleiDetailInfo implements Serializable {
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

		public void setImage(String image) {
			this.image = image;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getClickNum() {
			return clickNum;
		}

		public String getPrice() {
			return price;
		}

		/**
		 * price is a string, so copying it in involves no number formatting or rounding.
		 */
		public void setPrice(String price) {
			this.price = price;
		}

		public String getTeacher() {
			return teacher;
		}

		public void setTeacher(String teacher) {
			this.teacher = teacher;
		}

		public String getLessonNumber() {
			return lessonNumber;
		}

		public void setLessonNumber(String lessonNumber) {
			this.lessonNumber = lessonNumber;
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
