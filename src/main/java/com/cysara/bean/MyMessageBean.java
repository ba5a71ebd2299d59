/*
 * Holds one message as three public strings for sender, time and content. The three-argument
 * constructor sets them in that order, and the empty one leaves all three null.
 */
package com.cysara.bean;

public class MyMessageBean {//消息提醒闯将model
	//构造
	public MyMessageBean(String tv_from, String tv_time, String tv_content) {
		super();
		this.tv_from = tv_from;
		this.tv_time = tv_time;
		this.tv_content = tv_content;
	}
	public MyMessageBean() {
	}
	public String tv_from,tv_time,tv_content;
	//Get,set
	public String getTv_from() {
		return tv_from;
	}
	public void setTv_from(String tv_from) {
		this.tv_from = tv_from;
	}
	public String getTv_time() {
		return tv_time;
	}
	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}
	public String getTv_content() {
		return tv_content;
	}
	public void setTv_content(String tv_content) {
		this.tv_content = tv_content;
	}
	
	
}
