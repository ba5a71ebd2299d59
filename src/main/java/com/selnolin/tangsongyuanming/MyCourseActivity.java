/*
 * Sets up the course list with pull-to-refresh and load-more turned on, and puts one fixed sample
 * entry, using the banner drawable, into list. The activity is its own item-click listener, and
 * that handler does nothing.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.swu.pulltorefresh.PullToRefreshListView;

import com.cysara.bean.MyCourseBean;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PullToRefreshListView lv_mycourse;
	private List<MyCourseBean> list=new ArrayList<MyCourseBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_layout);
		changTitle("我的课程");
		vinit();
	}
		public void vinit(){
			lv_mycourse=(PullToRefreshListView) findViewById(R.id.lv_mycourse);
			lv_mycourse.setPullLoadEnable(true);
			lv_mycourse.setPullRefreshEnable(true);
			// Every field is a fixed value, so each run holds the same single entry.
			MyCourseBean date1=new MyCourseBean();
			date1.setTv_gwc_title("开心");
			date1.setTv_who("将四团");
			date1.setTv_gwc_people("讲师");
			date1.setTv_long("8课时");
			date1.setImv_cxq_pic_id(R.drawable.banner);
			list.add(date1);
			
		}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		
	}
}
