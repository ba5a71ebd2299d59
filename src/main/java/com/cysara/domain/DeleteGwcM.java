/*
 * Reply to a cart deletion: ret, plus a data object with code and msg. There is nothing else to
 * read.
 */
package com.cysara.domain;

/*
 * 删除购物车中的课程
 */
public class DeleteGwcM {
	private String ret;
	private DeleteGwcData data;

	public String getRet() {
		return ret;
	}

	public DeleteGwcData getData() {
		return data;
	}

	public static class DeleteGwcData {
		private String code;
		private String msg;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}
}
