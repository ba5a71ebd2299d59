/*
 * Maps one BoFangBean onto a gridview_bofang_layout cell. CellAdapter handles inflation and
 * recycling, so this class only sets the picture resource id and the time text.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cysara.bean.BoFangBean;
import com.selnolin.tangsongyuanming.R;

import java.util.List;

/**
 * 播放记录的适配器：每格一张课程图片（背景）和观看进度（gridview_bofang_layout）
 */
public class BoFangAdapter extends CellAdapter<BoFangBean> {

	public BoFangAdapter(List<BoFangBean> list, Context context) {
		super(list, context, R.layout.gridview_bofang_layout);
	}

	@Override
	protected void bind(View cell, BoFangBean item) {
		// The picture is set as the view's background, so the drawable is scaled to the view's
		// bounds.
		cell.findViewById(R.id.imv_bf_pic).setBackgroundResource(item.getImv_bf_pic_id());
		((TextView) cell.findViewById(R.id.tv_bf_time)).setText(item.getTv_bf_time());
	}
}
