/*
 * A plain data holder: the outer class carries a list of KeChengJieInfo entries, and each entry
 * holds string fields plus two int fields, check and checkdownload. Every accessor only reads or
 * writes its field, with no checks or conversion. KeChengJieInfo is a non-static inner class, so
 * Java code that creates one with new needs an outer instance, as in outer.new KeChengJieInfo().
 */
package com.cysara.domain;

import java.util.List;

/*
 * 课程目录类
 */
public class KeChengMuLuM {
	/**
	 * Null until setData is called; the setter stores the given list and the getter returns that
	 * same reference, so changes made through either side are shared.
	 */
	private List<KeChengJieInfo> data;

	public List<KeChengJieInfo> getData() {
		return data;
	}

	public void setData(List<KeChengJieInfo> data) {
		this.data = data;
	}

	/**
	 * Apart from check and checkdownload, every field is a String, so counts such as playCount and
	 * subCount stay text and callers must parse them themselves.
	 */
	public class KeChengJieInfo {
		private String courseId;
		private String pointName;
		private String vedioId;
		private String pId;
		private String voUrl;
		
		
		public String getFree() {
			return free;
		}

		public void setFree(String free) {
			this.free = free;
		}

		public int getCheckdownload() {
			return checkdownload;
		}

		public void setCheckdownload(int checkdownload) {
			this.checkdownload = checkdownload;
		}

		public int getCheck() {
			return check;
		}

		public void setCheck(int check) {
			this.check = check;
		}

		/**
		 * These int fields read 0 when never set, while the String fields read null.
		 */
		private int checkdownload;
		private int check;
		public String getVoUrl() {
			return voUrl;
		}

		public void setVoUrl(String voUrl) {
			this.voUrl = voUrl;
		}

		private String voName;
		private String playCount;
		private String playType;
		private String pointId;
		private String subjectId;
		private String subCount;
		private String free;
		
		

		public String getCourseId() {
			return courseId;
		}

		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}

		public String getPointName() {
			return pointName;
		}

		public void setPointName(String pointName) {
			this.pointName = pointName;
		}

		public String getpId() {
			return pId;
		}

		public void setpId(String pId) {
			this.pId = pId;
		}

		public String getPlayCount() {
			return playCount;
		}

		public void setPlayCount(String playCount) {
			this.playCount = playCount;
		}

		public String getPlayType() {
			return playType;
		}

		public void setPlayType(String playType) {
			this.playType = playType;
		}

		public String getPointId() {
			return pointId;
		}

		public void setPointId(String pointId) {
			this.pointId = pointId;
		}

		public String getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}

		public String getVoName() {
			return voName;
		}

		public void setVoName(String voName) {
			this.voName = voName;
		}

		public String getVedioId() {
			return vedioId;
		}

		public void setVedioId(String vedioId) {
			this.vedioId = vedioId;
		}

		public String getSubCount() {
			return subCount;
		}

		public void setSubCount(String subCount) {
			this.subCount = subCount;
		}

	}
}
