/*
 * Holds one cart row: a picture id, a check-state id, and title, duration, price and people
 * strings. Of the two filling constructors, only the six-argument one sets the check id. Price and
 * duration stay as text, so totals or sorting need parsing by the caller.
 */
package com.cysara.bean;

public class GouWuCheBean {
	
	public int imv_gwc_pic_id;
	public int imv_check_id;//选项按钮
	public String tv_gwc_title, tv_gwc_long, tv_gwc_price, tv_gwc_people;
	
	//get,set
	public int getImv_gwc_pic_id() {
		return imv_gwc_pic_id;
	}
	public void setImv_gwc_pic_id(int imv_gwc_pic_id) {
		this.imv_gwc_pic_id = imv_gwc_pic_id;
	}
	public String getTv_gwc_title() {
		return tv_gwc_title;
	}
	public void setTv_gwc_title(String tv_gwc_title) {
		this.tv_gwc_title = tv_gwc_title;
	}
	public String getTv_gwc_price() {
		return tv_gwc_price;
	}
	public void setTv_gwc_price(String tv_gwc_price) {
		this.tv_gwc_price = tv_gwc_price;
	}
	public String getTv_gwc_people() {
		return tv_gwc_people;
	}
	public void setTv_gwc_people(String tv_gwc_people) {
		this.tv_gwc_people = tv_gwc_people;
	}
	public String getTv_gwc_long() {
		return tv_gwc_long;
	}
	public void setTv_gwc_long(String tv_gwc_long) {
		this.tv_gwc_long = tv_gwc_long;
	}
	
	/*
	 * 构造函数
	 */
	public GouWuCheBean() {
	}
	/**
	 * Arguments run check id, picture id, title, price, people, duration, which is not the order
	 * the string fields are declared in.
	 */
	public GouWuCheBean(int imv_check_id,int imv_gwc_pic_id, String tv_gwc_title, String tv_gwc_price,
			String tv_gwc_people, String tv_gwc_long) {
		super();
		this.imv_check_id = imv_check_id;
		this.imv_gwc_pic_id = imv_gwc_pic_id;
		this.tv_gwc_title = tv_gwc_title;
		this.tv_gwc_price = tv_gwc_price;
		this.tv_gwc_people = tv_gwc_people;
		this.tv_gwc_long = tv_gwc_long;
	}
	public int getImv_check_id() {
		return imv_check_id;
	}
	public void setImv_check_id(int imv_check_id) {
		this.imv_check_id = imv_check_id;
	}
	/**
	 * Leaves imv_check_id at 0, so the row starts with whatever check state 0 stands for to the
	 * caller.
	 */
	public GouWuCheBean(int imv_gwc_pic_id, String tv_gwc_title, String tv_gwc_price,
			String tv_gwc_people, String tv_gwc_long) {
		super();
		this.imv_gwc_pic_id = imv_gwc_pic_id;
		this.tv_gwc_title = tv_gwc_title;
		this.tv_gwc_price = tv_gwc_price;
		this.tv_gwc_people = tv_gwc_people;
		this.tv_gwc_long = tv_gwc_long;
	}
	
	
}
