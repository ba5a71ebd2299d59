/*
 * Expert list for the category page: ret, then data with code, msg and info. FlZhuanJiaListInfo
 * adds nothing of its own; it inherits every field and getter from ZhuanJiaListInfo, including
 * education and career.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 分类页的专家
 */
public class FenLeiZhuanJiaListM {
	private String ret;
	private FlZhuanJiaListData data;

	public String getRet() {
		return ret;
	}

	public FlZhuanJiaListData getData() {
		return data;
	}

	public static class FlZhuanJiaListData {
		private String code;
		private String msg;
		private List<FlZhuanJiaListInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<FlZhuanJiaListInfo> getInfo() {
			return info;
		}
	}

	/** 专家：id、name（"更多" 为更多专家）、pic_path */
	public static class FlZhuanJiaListInfo extends ZhuanJiaListM.ZhuanJiaListInfo {
	}
}
