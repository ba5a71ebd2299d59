/*
 * Order-list reply: ret, then data whose info is a list of orders. Each order has an oid, a status
 * string and a cashList of the courses it contains. DingDanUnOkM reuses DingDanAllCash for its
 * course rows, so any change to that class affects both order lists.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 订单列表（全部、已完成）
 */
public class DingDanAllM {
	private String ret;
	private DingDanAllData data;

	public String getRet() {
		return ret;
	}

	public DingDanAllData getData() {
		return data;
	}

	public static class DingDanAllData {
		private String code;
		private String msg;
		private List<DingDanAllInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<DingDanAllInfo> getInfo() {
			return info;
		}
	}

	public static class DingDanAllInfo {
		private String oid;
		private String status;
		private List<DingDanAllCash> cashList;

		public String getOid() {
			return oid;
		}

		public String getStatus() {
			return status;
		}

		public List<DingDanAllCash> getCashList() {
			return cashList;
		}
	}

	/** 订单里的一门课程 */
	public static class DingDanAllCash {
		private String imagesUrl;
		private String packName;

		public String getImagesUrl() {
			return imagesUrl;
		}

		public String getPackName() {
			return packName;
		}
	}
}
