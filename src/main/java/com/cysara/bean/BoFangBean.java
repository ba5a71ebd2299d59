/*
 * Holds an int picture id and a time string for one item. The fields are public, so the setters
 * are not the only way to change them.
 */
package com.cysara.bean;

public class BoFangBean {
	//构造
	public BoFangBean(int imv_bf_pic_id, String tv_bf_time) {
		super();
		this.imv_bf_pic_id = imv_bf_pic_id;
		this.tv_bf_time = tv_bf_time;
	}
	public BoFangBean() {
	}
	public  int imv_bf_pic_id;
	public  String tv_bf_time;
	//Get,set
	public int getImv_bf_pic_id() {
		return imv_bf_pic_id;
	}
	public void setImv_bf_pic_id(int imv_bf_pic_id) {
		this.imv_bf_pic_id = imv_bf_pic_id;
	}
	public String getTv_bf_time() {
		return tv_bf_time;
	}
	public void setTv_bf_time(String tv_bf_time) {
		this.tv_bf_time = tv_bf_time;
	}
	
	
}
