/*
 * Card-activation reply with ret and an info object that holds only code and msg. It uses info as
 * the envelope, as MineCourseCodeM does.
 */
package com.cysara.domain;

/*
 * 课程卡激活（结果在info里，不是data）
 */
public class NowJiHuoM {
	private String ret;
	private NowJiHuoData info;

	public String getRet() {
		return ret;
	}

	public NowJiHuoData getInfo() {
		return info;
	}

	public static class NowJiHuoData {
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
