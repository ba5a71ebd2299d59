/*
 * Holds one course tile: an int picture id, a course name and a view-count string. The
 * three-argument constructor fills all three, and the empty one leaves the id at 0 and both
 * strings null. The fields are public, so callers may bypass the setters.
 */
package com.cysara.bean;

public class Gd_shouyecourseBean {
	/*
	 * 定义图片，文字，字符串
	 */
	public int imv_coursepic_id;
	public String tv_couser, tv_seenum;

	/*
	 * get，set方法
	 */
	public int getImv_coursepic_id() {
		return imv_coursepic_id;
	}

	public void setImv_coursepic_id(int imv_coursepic_id) {
		this.imv_coursepic_id = imv_coursepic_id;
	}

	public String getTv_couser() {
		return tv_couser;
	}

	public void setTv_couser(String tv_couser) {
		this.tv_couser = tv_couser;
	}

	public String getTv_seenum() {
		return tv_seenum;
	}

	public void setTv_seenum(String tv_seenum) {
		this.tv_seenum = tv_seenum;
	}

	/*
	 * construt函数
	 */

	public Gd_shouyecourseBean(int imv_coursepic_id, String tv_couser,
			String tv_seenum) {
		super();
		this.imv_coursepic_id = imv_coursepic_id;
		this.tv_couser = tv_couser;
		this.tv_seenum = tv_seenum;
	}

	public Gd_shouyecourseBean() {
	}

}
