package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.cysara.adapter.DingDanAdapter;
import com.cysara.bean.DingDanBean;

import java.util.List;

import org.com.tangsong.xlistview.XListView;

/**
 * Only shows mydingdan_layout; no orders are loaded here.
 */
public class MyDingDanActivity extends BaseActivity {
	private RadioButton rb_1,rb_2,rb_3;
	private ViewPager vp_dd;
	private XListView lv_dd;
	private List<DingDanBean> list;
	private DingDanAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydingdan_layout);
		
	}
}
