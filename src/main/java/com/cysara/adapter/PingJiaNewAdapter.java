/*
 * Fills a pingjianew_item cell for one course review. The avatar goes through one ImageLoader
 * shared by the whole list, using Img_Path_pic with the review's photo path appended. Username,
 * like count, reply count, content and time are set straight from the review as strings, with no
 * formatting. The like and report views both use the single listener the page passes in, so that
 * listener has to tell them apart by view id.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysara.domain.PingLunM;
import com.cysara.share.HttpIp;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.tangsongyuanming.R;

import java.util.List;

/**
 * 课程评价的适配器（pingjianew_item）：头像、名字、赞数、回复数、内容、时间；
 * 点赞和举报交给页面的监听，评价放在这两个控件的tag里
 */
public class PingJiaNewAdapter extends CellAdapter<PingLunM.PingLunInfo> {
	private ImageLoader mImageLoader;
	private View.OnClickListener listener;

	public PingJiaNewAdapter(List<PingLunM.PingLunInfo> list, Context context, View.OnClickListener listener) {
		super(list, context, R.layout.pingjianew_item);
		this.listener = listener;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	protected void bind(View cell, PingLunM.PingLunInfo item) {
		mImageLoader.DisplayImage(HttpIp.Img_Path_pic + item.getPhoto(), (ImageView) cell.findViewById(R.id.imv_pj_pic),
				false);
		((TextView) cell.findViewById(R.id.tv_pj_name)).setText(item.getUsername());
		((TextView) cell.findViewById(R.id.tv_zannum)).setText(item.getZannum());
		((TextView) cell.findViewById(R.id.tv_huifinum)).setText(item.getHuifunum());
		((TextView) cell.findViewById(R.id.tv_pj_content)).setText(item.getContent());
		((TextView) cell.findViewById(R.id.tv_pj_time)).setText(item.getCreatetime());
		// The tag and the listener are reset on every bind, so a recycled cell never carries the
		// previous review to the click handler.
		for (int id : new int[] { R.id.imv_zan, R.id.imv_jubao }) {
			cell.findViewById(id).setTag(item);
			cell.findViewById(id).setOnClickListener(listener);
		}
	}
}
