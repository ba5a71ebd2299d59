/*
 * Expert-search reply with no ret, code or msg. data holds only the list, whose entries reuse
 * every ZhuanJiaListInfo field.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 搜索专家的结果
 */
public class SearchZjM {
	private SearchZjData data;

	public SearchZjData getData() {
		return data;
	}

	public static class SearchZjData {
		private List<SearchZjInfo> info;

		public List<SearchZjInfo> getInfo() {
			return info;
		}
	}

	/** 与专家列表的专家项同样的字段 */
	public static class SearchZjInfo extends ZhuanJiaListM.ZhuanJiaListInfo {
	}
}
