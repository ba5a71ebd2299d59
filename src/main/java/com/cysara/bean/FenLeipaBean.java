/*
 * Holds one grid cell: an int picture id, a label and a String id. The fields are private, so only
 * the constructor or the setters change them. The two-argument constructor leaves id null, so
 * setId must be called when a caller needs it.
 */
package com.cysara.bean;

public class FenLeipaBean {
	/*
	 * 定义所需参数，例如图片，字
	 */
	public int getImg_gridview_id() {
		return img_gridview_id;
	}

	public void setImg_gridview_id(int img_gridview_id) {
		this.img_gridview_id = img_gridview_id;
	}

	public String getTv_gridview() {
		return tv_gridview;
	}

	public void setTv_gridview(String tv_gridview) {
		this.tv_gridview = tv_gridview;
	}

	private int img_gridview_id;
	private String tv_gridview,id;

	/*
	 * 定义构造函数
	 */
	public FenLeipaBean(int img_gridview_id, String tv_gridview) {
		super();
		this.img_gridview_id = img_gridview_id;
		this.tv_gridview = tv_gridview;
	}

	public FenLeipaBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
