/*
 * Holds one news item: an int picture id, a title, a time and content. Time is stored as text, so
 * this class does no parsing or ordering by date. The four-argument constructor sets all four, and
 * the empty one leaves the id at 0 and the strings null.
 */
package com.cysara.bean;

public class NewLvBean {
	//构造
	public NewLvBean(int imv_news_id, String tv_news_title, String tv_time,
			String tv_news_content) {
		super();
		this.imv_news_id = imv_news_id;
		this.tv_news_title = tv_news_title;
		this.tv_time = tv_time;
		this.tv_news_content = tv_news_content;
	}
	public NewLvBean() {
	}
	//字，图片
	public int imv_news_id;
	public String tv_news_title,tv_time,tv_news_content;
	//Get,set
	public int getImv_news_id() {
		return imv_news_id;
	}
	public void setImv_news_id(int imv_news_id) {
		this.imv_news_id = imv_news_id;
	}
	public String getTv_news_title() {
		return tv_news_title;
	}
	public void setTv_news_title(String tv_news_title) {
		this.tv_news_title = tv_news_title;
	}
	public String getTv_time() {
		return tv_time;
	}
	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}
	public String getTv_news_content() {
		return tv_news_content;
	}
	public void setTv_news_content(String tv_news_content) {
		this.tv_news_content = tv_news_content;
	}
	
	
	
}
