/*
 * Course-search reply with no envelope: total as a string, and the matching courses as
 * KeChengListInfo entries.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 搜索课程的结果（无 ret/data 外壳）
 */
public class SearchCourseM {
	/** 匹配的课程总数 */
	private String total;
	private List<KeChengListM.KeChengListInfo> info;

	public String getTotal() {
		return total;
	}

	public List<KeChengListM.KeChengListInfo> getInfo() {
		return info;
	}
}
