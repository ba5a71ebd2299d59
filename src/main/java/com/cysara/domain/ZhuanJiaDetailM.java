/*
 * Expert-detail reply: ret, then data with code, msg and info, which pairs one expert with a list
 * of courses. The teacher reuses ZhuanJiaListInfo's fields and each course reuses
 * KeChengListInfo's, so both carry the same fields as the list replies.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 专家详情：专家信息和他的课程
 */
public class ZhuanJiaDetailM {
	private String ret;
	private ZhuanJiaDetailData data;

	public String getRet() {
		return ret;
	}

	public ZhuanJiaDetailData getData() {
		return data;
	}

	public static class ZhuanJiaDetailData {
		private String code;
		private String msg;
		private ZhuanJiaDetailInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public ZhuanJiaDetailInfo getInfo() {
			return info;
		}
	}

	public static class ZhuanJiaDetailInfo {
		private ZhuanJiaDetailTeacher teacher;
		private List<ZhuangJiaDetailClist> clist;

		public ZhuanJiaDetailTeacher getTeacher() {
			return teacher;
		}

		public List<ZhuangJiaDetailClist> getClist() {
			return clist;
		}
	}

	public static class ZhuanJiaDetailTeacher extends ZhuanJiaListM.ZhuanJiaListInfo {
	}

	/** 专家的课程，字段同课程列表的课程项 */
	public static class ZhuangJiaDetailClist extends KeChengListM.KeChengListInfo {
	}
}
