package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.cysara.adapter.DingDanAdapter;
import com.cysara.adapter.MyAdapter;
import com.cysara.bean.DingDanBean;
import com.cysara.fragment.DingDanAllFragment;
import com.cysara.fragment.DingDanOKFragment;
import com.cysara.fragment.DingDanunOkFragment;

import java.util.ArrayList;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

/**
 * My orders: the all, unpaid and completed order pages in vp_dd, with the rb_1..rb_3 tabs kept in step.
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
		changTitle("我的订单");
		back();
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		vp_dd = (ViewPager) findViewById(R.id.vp_dd);
		// Page order matches the tabs: all, unpaid, completed. All three stay created, so each list loads once.
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new DingDanAllFragment());
		pages.add(new DingDanunOkFragment());
		pages.add(new DingDanOKFragment());
		vp_dd.setOffscreenPageLimit(2);
		vp_dd.setAdapter(new MyAdapter(getSupportFragmentManager(), pages));
		vp_dd.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				new RadioButton[] { rb_1, rb_2, rb_3 }[arg0].setChecked(true);
			}
		});
		tab(rb_1, 0);
		tab(rb_2, 1);
		tab(rb_3, 2);
		
	}

	/** A tap on the tab shows its page. */
	private void tab(RadioButton rb, final int page) {
		rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_dd.setCurrentItem(page);
			}
		});
	}
}
