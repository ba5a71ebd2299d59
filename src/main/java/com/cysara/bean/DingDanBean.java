/*
 * Holds one order's display data: number, status, an int picture id, title, teacher, money, lesson
 * count, discount and total. Every amount is kept as a String, so nothing here works out the total
 * from the money and the discount or checks one against the other. The nine-argument constructor
 * takes its arguments in the declared order and stores each one unchanged. The empty constructor
 * leaves the id at 0 and all strings null.
 */
package com.cysara.bean;

public class DingDanBean {
	//构造
	public DingDanBean(String tv_dd_num, String tv_zhuangtai, int imv_gwc_pic,
			String tv_dd_title, String tv_teacher, String tv_money,
			String tv_keshi, String tv_youhui, String tv_totalmoney) {
		super();
		this.tv_dd_num = tv_dd_num;
		this.tv_zhuangtai = tv_zhuangtai;
		this.imv_gwc_pic = imv_gwc_pic;
		this.tv_dd_title = tv_dd_title;
		this.tv_teacher = tv_teacher;
		this.tv_money = tv_money;
		this.tv_keshi = tv_keshi;
		this.tv_youhui = tv_youhui;
		this.tv_totalmoney = tv_totalmoney;
	}
	public DingDanBean() {
	}
	/**
	 * Both are free text, and this class does not limit status to a fixed set of values.
	 */
	public String tv_dd_num,tv_zhuangtai;//编号，状态
	public int imv_gwc_pic;//图片id
	public String tv_dd_title,tv_teacher,tv_money;//标题，老师，钱
	public String tv_keshi,tv_youhui,tv_totalmoney;//课时，优惠，总计
	//Get,set
	public String getTv_dd_num() {
		return tv_dd_num;
	}
	public void setTv_dd_num(String tv_dd_num) {
		this.tv_dd_num = tv_dd_num;
	}
	public String getTv_zhuangtai() {
		return tv_zhuangtai;
	}
	public void setTv_zhuangtai(String tv_zhuangtai) {
		this.tv_zhuangtai = tv_zhuangtai;
	}
	public int getImv_gwc_pic() {
		return imv_gwc_pic;
	}
	public void setImv_gwc_pic(int imv_gwc_pic) {
		this.imv_gwc_pic = imv_gwc_pic;
	}
	public String getTv_dd_title() {
		return tv_dd_title;
	}
	public void setTv_dd_title(String tv_dd_title) {
		this.tv_dd_title = tv_dd_title;
	}
	public String getTv_teacher() {
		return tv_teacher;
	}
	public void setTv_teacher(String tv_teacher) {
		this.tv_teacher = tv_teacher;
	}
	public String getTv_money() {
		return tv_money;
	}
	public void setTv_money(String tv_money) {
		this.tv_money = tv_money;
	}
	public String getTv_keshi() {
		return tv_keshi;
	}
	public void setTv_keshi(String tv_keshi) {
		this.tv_keshi = tv_keshi;
	}
	public String getTv_youhui() {
		return tv_youhui;
	}
	public void setTv_youhui(String tv_youhui) {
		this.tv_youhui = tv_youhui;
	}
	public String getTv_totalmoney() {
		return tv_totalmoney;
	}
	public void setTv_totalmoney(String tv_totalmoney) {
		this.tv_totalmoney = tv_totalmoney;
	}
	
	
}
