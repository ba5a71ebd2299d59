/*
 * Holds one entry with an int avatar picture id plus a user name, content text and time text, all
 * as public fields with matching getters and setters. The four-argument constructor fills every
 * field, while the empty one leaves the id at 0 and the strings null.
 */
package com.cysara.bean;

public class CoursePjBean {
	//构造函数
	public CoursePjBean(int imv_touxiang_id, String tv_username,
			String tv_content, String tv_usertime) {
		super();
		this.imv_touxiang_id = imv_touxiang_id;
		this.tv_username = tv_username;
		this.tv_content = tv_content;
		this.tv_usertime = tv_usertime;
	}
	public CoursePjBean() {
	}
	public int imv_touxiang_id;
	public String tv_username,tv_content,tv_usertime;
	//Get,set
	public int getImv_touxiang_id() {
		return imv_touxiang_id;
	}
	public void setImv_touxiang_id(int imv_touxiang_id) {
		this.imv_touxiang_id = imv_touxiang_id;
	}
	public String getTv_username() {
		return tv_username;
	}
	public void setTv_username(String tv_username) {
		this.tv_username = tv_username;
	}
	public String getTv_content() {
		return tv_content;
	}
	public void setTv_content(String tv_content) {
		this.tv_content = tv_content;
	}
	public String getTv_usertime() {
		return tv_usertime;
	}
	public void setTv_usertime(String tv_usertime) {
		this.tv_usertime = tv_usertime;
	}
	
}
