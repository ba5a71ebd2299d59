/*
 * News-list reply carrying one page: ret, then data with code, msg and a list of articles. Each
 * article has an id, click count, title, text, picture and creation date as strings. The entry
 * class is spelled ZiXUnListInfo, with a capital U, and must be referenced by that exact name.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 资讯列表（分页）
 */
public class ZiXunListM {
	private String ret;
	private ZiXunListData data;

	public String getRet() {
		return ret;
	}

	public ZiXunListData getData() {
		return data;
	}

	public static class ZiXunListData {
		private String code;
		private String msg;
		private List<ZiXUnListInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<ZiXUnListInfo> getInfo() {
			return info;
		}
	}

	public static class ZiXUnListInfo {
		private String articleId;
		private String clickTimes;
		private String title;
		private String txtContent;
		private String picture;
		private String createDate;

		public String getArticleId() {
			return articleId;
		}

		public String getClickTimes() {
			return clickTimes;
		}

		public String getTitle() {
			return title;
		}

		public String getTxtContent() {
			return txtContent;
		}

		public String getPicture() {
			return picture;
		}

		public String getCreateDate() {
			return createDate;
		}
	}
}
