/*
 * News-detail reply: ret, then data with code, msg and one article. The article carries its title,
 * creation date, author, click count and body text, all as strings. clickTimes and txtContent use
 * the same names as in ZiXUnListInfo.
 */
package com.cysara.domain;

/*
 * 资讯详情
 */
public class XiangQingM {
	private String ret;
	private XiangQingData data;

	public String getRet() {
		return ret;
	}

	public XiangQingData getData() {
		return data;
	}

	public static class XiangQingData {
		private String code;
		private String msg;
		private XiangQingInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public XiangQingInfo getInfo() {
			return info;
		}
	}

	public static class XiangQingInfo {
		private String title;
		private String createDate;
		private String author;
		private String clickTimes;
		private String txtContent;

		public String getTitle() {
			return title;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getAuthor() {
			return author;
		}

		public String getClickTimes() {
			return clickTimes;
		}

		public String getTxtContent() {
			return txtContent;
		}
	}
}
