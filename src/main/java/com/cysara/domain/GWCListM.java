/*
 * Cart reply: ret, then data with code and a list of courses. Unlike most replies here, data has
 * no msg. Each course's id, image, name, price, teacher name and lesson count are read-only
 * strings. check and delete are the only settable fields, and they are ints.
 */
package com.cysara.domain;

import java.io.Serializable;
import java.util.List;

/*
 * 购物车列表；选中的课程放在Bundle里交给确认订单，所以GWCListInfo可序列化
 */
public class GWCListM {
	private String ret;
	private GWCListData data;

	public String getRet() {
		return ret;
	}

	public GWCListData getData() {
		return data;
	}

	public static class GWCListData {
		private String code;
		private List<GWCListInfo> info;

		public String getCode() {
			return code;
		}

		public List<GWCListInfo> getInfo() {
			return info;
		}
	}

	public static class GWCListInfo implements Serializable {
		private String id;
		private String image;
		private String name;
		private String price;
		private String teacherName;
		private String lessonNumber;
		/** 本地状态：1 选中 */
		private int check;
		/** 本地状态：1 编辑时显示删除 */
		private int delete;

		public String getId() {
			return id;
		}

		public String getImage() {
			return image;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public String getLessonNumber() {
			return lessonNumber;
		}

		public int getCheck() {
			return check;
		}

		/**
		 * Int fields start at 0, so a course is neither selected nor marked for delete until one
		 * of these setters stores 1.
		 */
		public void setCheck(int check) {
			this.check = check;
		}

		public int getDelete() {
			return delete;
		}

		public void setDelete(int delete) {
			this.delete = delete;
		}
	}
}
