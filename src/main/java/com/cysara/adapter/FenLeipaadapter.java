/*
 * Maps one FenLeipaBean onto a fenlei_gridview_layout cell by setting the image resource id and
 * the caption. Inflation and recycling come from CellAdapter.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysara.bean.FenLeipaBean;
import com.selnolin.tangsongyuanming.R;

import java.util.List;

/**
 * 分类九宫格的适配器：每格一张图片和一行文字（fenlei_gridview_layout）
 */
public class FenLeipaadapter extends CellAdapter<FenLeipaBean> {

	public FenLeipaadapter(List<FenLeipaBean> list, Context context) {
		super(list, context, R.layout.fenlei_gridview_layout);
	}

	/**
	 * Both views are set on every call, so a recycled cell never keeps the previous item's picture
	 * or text.
	 */
	@Override
	protected void bind(View cell, FenLeipaBean item) {
		((ImageView) cell.findViewById(R.id.img_gridview)).setImageResource(item.getImg_gridview_id());
		((TextView) cell.findViewById(R.id.tv_gridview)).setText(item.getTv_gridview());
	}
}
