/*
 * Home carousel reply: ret, then data with code, msg and a list of slides. Each slide holds one
 * url, which getUrl returns unchanged.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 首页轮播图
 */
public class LunBoM {
	private String ret;
	private LunBoData data;

	public String getRet() {
		return ret;
	}

	public LunBoData getData() {
		return data;
	}

	public static class LunBoData {
		private String code;
		private String msg;
		private List<LunBoInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<LunBoInfo> getInfo() {
			return info;
		}
	}

	public static class LunBoInfo {
		/** 图片地址：http://… 或 /… */
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
