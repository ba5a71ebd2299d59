/*
 * Common-questions reply with the same shape as AboutOurM: ret, then data with code and msg, and
 * info whose single content field holds the answer text.
 */
package com.cysara.domain;

/*
 * 常见问题
 */
public class CommonproM {
	private String ret;
	private CommonproData data;

	public String getRet() {
		return ret;
	}

	public CommonproData getData() {
		return data;
	}

	public static class CommonproData {
		private String code;
		private String msg;
		private CommonproInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public CommonproInfo getInfo() {
			return info;
		}
	}

	public static class CommonproInfo {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
