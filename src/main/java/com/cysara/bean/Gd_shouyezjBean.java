/*
 * Pairs a public int picture id with a public text label. The two-argument constructor sets both,
 * and the empty one leaves 0 and null.
 */
package com.cysara.bean;

public class Gd_shouyezjBean {
	public int imv_zj;
	public String tv_zj;

	public int getImv_zj() {
		return imv_zj;
	}

	public void setImv_zj(int imv_zj) {
		this.imv_zj = imv_zj;
	}

	public String getTv_zj() {
		return tv_zj;
	}

	public void setTv_zj(String tv_zj) {
		this.tv_zj = tv_zj;
	}

	public Gd_shouyezjBean(int imv_zj, String tv_zj) {
		super();
		this.imv_zj = imv_zj;
		this.tv_zj = tv_zj;
	}

	public Gd_shouyezjBean() {
	}

}
