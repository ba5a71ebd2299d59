/*
 * Verification-code reply: ret, and a data object whose code and msg give the outcome. Its info is
 * a plain string, not an object.
 */
package com.cysara.domain;

/*
 * 获取验证码的结果（info 为验证码）
 */
public class GetVM {
	private String ret;
	private GetVData data;

	public String getRet() {
		return ret;
	}

	public GetVData getData() {
		return data;
	}

	public static class GetVData {
		private String code;
		private String msg;
		private String info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public String getInfo() {
			return info;
		}
	}
}
