/*
 * Pending-payment order reply with the same three levels as DingDanAllM: ret, then data with code,
 * msg and info, and an oid and status for each order. Its cashList is typed as
 * DingDanAllM.DingDanAllCash, so each course row exposes only imagesUrl and packName.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 订单列表（待付款页）；订单里的课程同DingDanAllM
 */
public class DingDanUnOkM {
	private String ret;
	private DingDanUnOkData data;

	public String getRet() {
		return ret;
	}

	public DingDanUnOkData getData() {
		return data;
	}

	public static class DingDanUnOkData {
		private String code;
		private String msg;
		private List<DingDanUnOkInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<DingDanUnOkInfo> getInfo() {
			return info;
		}
	}

	public static class DingDanUnOkInfo {
		private String oid;
		private String status;
		private List<DingDanAllM.DingDanAllCash> cashList;

		public String getOid() {
			return oid;
		}

		public String getStatus() {
			return status;
		}

		public List<DingDanAllM.DingDanAllCash> getCashList() {
			return cashList;
		}
	}
}
