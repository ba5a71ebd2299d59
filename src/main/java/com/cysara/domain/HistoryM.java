/*
 * Play-history reply: ret, then data with code, msg and a list of entries. Each entry has id, img,
 * free, name and clicknum as strings. Note that clicknum is lowercase here, unlike clickNum in
 * KeChengListInfo. There are no setters.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 播放记录
 */
public class HistoryM {
	private String ret;
	private HistoryData data;

	public String getRet() {
		return ret;
	}

	public HistoryData getData() {
		return data;
	}

	public static class HistoryData {
		private String code;
		private String msg;
		private List<HistoryInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<HistoryInfo> getInfo() {
			return info;
		}
	}

	public static class HistoryInfo {
		private String id;
		private String img;
		private String free;
		private String name;
		private String clicknum;

		public String getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public String getFree() {
			return free;
		}

		public String getName() {
			return name;
		}

		public String getClicknum() {
			return clicknum;
		}
	}
}
