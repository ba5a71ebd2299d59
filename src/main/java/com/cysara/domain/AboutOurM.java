/*
 * Read-only holder for the about-us reply. It has ret at the top, then data with code and msg, and
 * an info object whose content holds the text. There are no setters.
 */
package com.cysara.domain;

/*
 * 关于我们
 */
public class AboutOurM {
	private String ret;
	private AboutOurData data;

	public String getRet() {
		return ret;
	}

	public AboutOurData getData() {
		return data;
	}

	public static class AboutOurData {
		private String code;
		private String msg;
		private AboutOurInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public AboutOurInfo getInfo() {
			return info;
		}
	}

	public static class AboutOurInfo {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
