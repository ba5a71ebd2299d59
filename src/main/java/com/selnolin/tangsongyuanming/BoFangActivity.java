/*
 * Shows a play-history grid filled with four locally built entries that share one image and the
 * text "观看至45分钟". onCreate must create list before init runs, because init appends to it and then
 * passes it to BoFangAdapter for the grid.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;

import com.cysara.adapter.BoFangAdapter;
import com.cysara.bean.BoFangBean;
import com.cysara.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class BoFangActivity extends BaseActivity {

	private CustomGridView gv_bofang;
	private BoFangAdapter adapter;
	private List<BoFangBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bofang_layout);
		list = new ArrayList<BoFangBean>();
		changTitle("播放记录");
		back();
		init();
	}

	public void init() {
		gv_bofang = (CustomGridView) findViewById(R.id.gv_bofang);
		// Four passes give four identical beans; no data is read from the server or from
		// preferences.
		for (int i = 0; i < 4; i++) {
			BoFangBean date3 = new BoFangBean();
			date3.setImv_bf_pic_id(R.drawable.banner);
			date3.setTv_bf_time("观看至45分钟");
			list.add(date3);
		}
		adapter = new BoFangAdapter(list, this);
		gv_bofang.setAdapter(adapter);
	}

}
