/*
 * Holds one expert entry: an int head picture id, a name, two short text lines and a content text.
 * The five-argument constructor assigns them in that order. The empty constructor leaves the id at
 * 0 and every string null.
 */
package com.cysara.bean;

public class MoreZjBean {
	//构造
	public MoreZjBean(int imv_zjtou_id, String tv_zjname, String tv_morezj_1,
			String tv_morezj_2, String tv_morezj_content) {
		super();
		this.imv_zjtou_id = imv_zjtou_id;
		this.tv_zjname = tv_zjname;
		this.tv_morezj_1 = tv_morezj_1;
		this.tv_morezj_2 = tv_morezj_2;
		this.tv_morezj_content = tv_morezj_content;
	}
	public MoreZjBean() {;
	}
	//字，图片
	public int imv_zjtou_id;
	/**
	 * The two numbered lines have no link between them here, so callers decide what each one
	 * shows.
	 */
	public String tv_zjname,tv_morezj_1,tv_morezj_2,tv_morezj_content;
	//Get,set
	public int getImv_zjtou_id() {
		return imv_zjtou_id;
	}
	public void setImv_zjtou_id(int imv_zjtou_id) {
		this.imv_zjtou_id = imv_zjtou_id;
	}
	public String getTv_zjname() {
		return tv_zjname;
	}
	public void setTv_zjname(String tv_zjname) {
		this.tv_zjname = tv_zjname;
	}
	public String getTv_morezj_1() {
		return tv_morezj_1;
	}
	public void setTv_morezj_1(String tv_morezj_1) {
		this.tv_morezj_1 = tv_morezj_1;
	}
	public String getTv_morezj_2() {
		return tv_morezj_2;
	}
	public void setTv_morezj_2(String tv_morezj_2) {
		this.tv_morezj_2 = tv_morezj_2;
	}
	public String getTv_morezj_content() {
		return tv_morezj_content;
	}
	public void setTv_morezj_content(String tv_morezj_content) {
		this.tv_morezj_content = tv_morezj_content;
	}
	
	
}
