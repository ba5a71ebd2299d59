/*
 * Holds one chat line: each side has an int picture id and a message string, and FROM records
 * which side the line belongs to. Only the five-argument constructor sets FROM. The four-argument
 * one leaves it at 0, so a caller using it must call setFROM if 0 is not the side it means.
 */
package com.cysara.bean;

public class ZiXunBean {
	public  int imv_me_id,imv_ts_id;
	public  String tv_mess_me,tv_mess_ts;
	public int FROM;
	
	public ZiXunBean(int imv_me_id, int imv_ts_id, String tv_mess_me,
			String tv_mess_ts, int from) {
		super();
		this.imv_me_id = imv_me_id;
		this.imv_ts_id = imv_ts_id;
		this.tv_mess_me = tv_mess_me;
		this.tv_mess_ts = tv_mess_ts;
		this.FROM = from;
	}

	public int getImv_me_id() {
		return imv_me_id;
	}

	public int getFROM() {
		return FROM;
	}

	public void setFROM(int fROM) {
		this.FROM = fROM;
	}

	public void setImv_me_id(int imv_me_id) {
		this.imv_me_id = imv_me_id;
	}

	public int getImv_ts_id() {
		return imv_ts_id;
	}

	public void setImv_ts_id(int imv_ts_id) {
		this.imv_ts_id = imv_ts_id;
	}

	public String getTv_mess_me() {
		return tv_mess_me;
	}

	public void setTv_mess_me(String tv_mess_me) {
		this.tv_mess_me = tv_mess_me;
	}

	public String getTv_mess_ts() {
		return tv_mess_ts;
	}

	public void setTv_mess_ts(String tv_mess_ts) {
		this.tv_mess_ts = tv_mess_ts;
	}

	//无参构造，有参构造
	public ZiXunBean(int imv_me_id, int imv_ts_id, String tv_mess_me,
			String tv_mess_ts) {
		super();
		this.imv_me_id = imv_me_id;
		this.imv_ts_id = imv_ts_id;
		this.tv_mess_me = tv_mess_me;
		this.tv_mess_ts = tv_mess_ts;
	}

	public ZiXunBean() {
	}

}
