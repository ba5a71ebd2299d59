/*
 * Hot-keyword reply: ret, then data with code, msg and a list of entries. Each entry wraps a
 * single keyword string, so callers call getKeyword to get plain text.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 热门搜索关键词
 */
public class SearchCourseNewM {
	private String ret;
	private SearchCourseNewData data;

	public String getRet() {
		return ret;
	}

	public SearchCourseNewData getData() {
		return data;
	}

	public static class SearchCourseNewData {
		private String code;
		private String msg;
		private List<SearchCourseNewInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<SearchCourseNewInfo> getInfo() {
			return info;
		}
	}

	public static class SearchCourseNewInfo {
		private String keyword;

		public String getKeyword() {
			return keyword;
		}
	}
}
