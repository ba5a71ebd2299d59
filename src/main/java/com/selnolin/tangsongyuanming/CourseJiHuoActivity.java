/*
 * Shows two rows that open the activation screens: one starts JiHuoNowActivity and the other
 * starts MineJiHuoKaActivity. The activity is the click listener for both rows, and onClick picks
 * the target by view id.
 */
package com.selnolin.tangsongyuanming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class CourseJiHuoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout re_jihuuo_now;
	private RelativeLayout re_jihuo_mine;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_ji_huo);
		changTitle("课程激活卡");
		back();
		init();
	}

	public void init() {
		re_jihuuo_now = (RelativeLayout) findViewById(R.id.re_jihuuo_now);
		re_jihuo_mine = (RelativeLayout) findViewById(R.id.re_jihuo_mine);
		
	
		re_jihuuo_now.setOnClickListener(this);
		re_jihuo_mine.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Ids other than the two rows fall through with no action; each case builds its own
		// explicit Intent.
		switch (v.getId()) {
		case R.id.re_jihuuo_now:
			Intent intent=new Intent(CourseJiHuoActivity.this,JiHuoNowActivity.class);
			startActivity(intent);
			break;
		
		case R.id.re_jihuo_mine:
			Intent intent1=new Intent(CourseJiHuoActivity.this,MineJiHuoKaActivity.class);
			startActivity(intent1);
			break;

		}

	}

}
