/*
 * Nickname-change reply: ret, plus a data object that carries only code and msg. There is no info
 * payload.
 */
package com.cysara.domain;

/*
 * 修改昵称的结果
 */
public class ChangenameM {
	private String ret;
	private ChangenameData data;

	public String getRet() {
		return ret;
	}

	public ChangenameData getData() {
		return data;
	}

	public static class ChangenameData {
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
