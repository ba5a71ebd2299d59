/*
 * Course-card reply in which the envelope sits under info rather than data, so getInfo().getInfo()
 * yields the card list. Each card keeps money, cardCode, beginDate, endDate and state as strings,
 * so amounts and dates arrive unparsed.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 我的课程卡（外层是info，里面的列表也叫info）
 */
public class MineCourseCodeM {
	private String ret;
	private MineCourseCodeData info;

	public String getRet() {
		return ret;
	}

	public MineCourseCodeData getInfo() {
		return info;
	}

	public static class MineCourseCodeData {
		private String code;
		private String msg;
		private List<MineCourseCodeInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<MineCourseCodeInfo> getInfo() {
			return info;
		}
	}

	public static class MineCourseCodeInfo {
		private String money;
		private String cardCode;
		private String beginDate;
		private String endDate;
		/** "1" 可用 */
		private String state;

		public String getMoney() {
			return money;
		}

		public String getCardCode() {
			return cardCode;
		}

		public String getBeginDate() {
			return beginDate;
		}

		public String getEndDate() {
			return endDate;
		}

		/**
		 * state is a string, so compare it with equals, not ==.
		 */
		public String getState() {
			return state;
		}
	}
}
