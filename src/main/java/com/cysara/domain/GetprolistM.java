/*
 * Feedback problem-type reply: ret, then data with code, msg and a list of types, each with an id
 * and a title. GetprolistInfo is nested inside GetprolistData, so its full name is
 * GetprolistM.GetprolistData.GetprolistInfo.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 意见反馈的问题类型
 */
public class GetprolistM {
	private String ret;
	private GetprolistData data;

	public String getRet() {
		return ret;
	}

	public GetprolistData getData() {
		return data;
	}

	public static class GetprolistData {
		private String code;
		private String msg;
		private List<GetprolistInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<GetprolistInfo> getInfo() {
			return info;
		}

		public static class GetprolistInfo {
			private String id;
			private String title;
			/** 本地的勾选状态：1 已勾选，0 未勾选 */
			private int check;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public int getCheck() {
				return check;
			}

			/**
			 * check is an int that starts at 0, so every type begins unchecked until this setter
			 * stores 1.
			 */
			public void setCheck(int check) {
				this.check = check;
			}
		}
	}
}
