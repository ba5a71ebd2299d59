/*
 * Holds one course row of the user's list: an int picture id plus title, who, length and people
 * strings. The five-argument constructor takes them in that order and stores each unchanged, while
 * the empty one leaves the id at 0 and the strings null. All fields are public, so the setters are
 * not the only way to change them.
 */
package com.cysara.bean;

public class MyCourseBean {//课程列表
	//图片，文字
	public int imv_cxq_pic_id;
	public String tv_gwc_title,tv_who,tv_long,tv_gwc_people;
	//get，set
	public int getImv_cxq_pic_id() {
		return imv_cxq_pic_id;
	}
	public void setImv_cxq_pic_id(int imv_cxq_pic_id) {
		this.imv_cxq_pic_id = imv_cxq_pic_id;
	}
	public String getTv_gwc_title() {
		return tv_gwc_title;
	}
	public void setTv_gwc_title(String tv_gwc_title) {
		this.tv_gwc_title = tv_gwc_title;
	}
	public String getTv_who() {
		return tv_who;
	}
	public void setTv_who(String tv_who) {
		this.tv_who = tv_who;
	}
	public String getTv_long() {
		return tv_long;
	}
	public void setTv_long(String tv_long) {
		this.tv_long = tv_long;
	}
	public String getTv_gwc_people() {
		return tv_gwc_people;
	}
	public void setTv_gwc_people(String tv_gwc_people) {
		this.tv_gwc_people = tv_gwc_people;
	}
	//构造
	public MyCourseBean(int imv_cxq_pic_id, String tv_gwc_title, String tv_who,
			String tv_long, String tv_gwc_people) {
		super();
		this.imv_cxq_pic_id = imv_cxq_pic_id;
		this.tv_gwc_title = tv_gwc_title;
		this.tv_who = tv_who;
		this.tv_long = tv_long;
		this.tv_gwc_people = tv_gwc_people;
	}
	public MyCourseBean() {
	}
	
}
