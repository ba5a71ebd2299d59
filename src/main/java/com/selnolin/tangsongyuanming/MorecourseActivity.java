/*
 * Shows two pages in a ViewPager, MorewelCourseFragment and MorenewCourseFragment, switched by
 * swiping or by rb_1 and rb_2. pagchange keeps the buttons in step with the page on screen. The
 * "From" intent extra picks the opening page, and the search icon opens the course search screen.
 */
package com.selnolin.tangsongyuanming;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysara.adapter.MyAdapter;
import com.cysara.fragment.MorewelCourseFragment;
import com.cysara.fragment.MorenewCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class MorecourseActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout re_wel;
	private RelativeLayout re_new;
	private ViewPager vp_more;
	private ImageView imv_search;
	private RadioButton rb_1;
	private RadioButton rb_2;
	private ImageView search;
	private ImageView imv_tilte;
	private ImageView img_1;
	private ImageView img_2;
	private TextView tv_1;
	private TextView tv_2;
	private Intent in;
	private String From;
	private int maincolor;
	private int black;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morecourse_layout);
		changTitle("更多");
		in = getIntent();
		From = in.getStringExtra("From");
		search = (ImageView) findViewById(R.id.imv_search);
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MorecourseActivity.this,SearchCourseActivity.class);
				startActivity(intent);
			}
		});
		back();
	
		vp_more = (ViewPager) findViewById(R.id.vp_more);
		// This listener is registered before init runs, so a page change caused by setCurrentItem
		// in init already reaches pagchange; init finds rb_1 and rb_2 before that call.
		vp_more.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				pagchange(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The adapter must be set before init calls setCurrentItem, because ViewPager ignores that
		// call while it has no adapter.
		fragment();
		init();
	}

	public void fragment() {

		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new MorewelCourseFragment());
		list.add(new MorenewCourseFragment());
		FragmentManager mamager = getSupportFragmentManager();
		MyAdapter adapter = new MyAdapter(mamager, list);
		vp_more.setAdapter(adapter);

	}

	public void init() {
	
		imv_tilte=(ImageView)findViewById(R.id.imv_tilte);
		imv_tilte.setOnClickListener(this);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		
		rb_1.setOnClickListener(this);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_2.setOnClickListener(this);
	
		// The intent must carry From, since a null value here throws; "jp" opens page 0 and any
		// other value opens page 1.
		if (From.equals("jp")) {
			vp_more.setCurrentItem(0);
		} else {
			vp_more.setCurrentItem(1);
		}
	}

	/**
	 * Checks the button for the page on screen and clears the other; any index other than 0 or 1
	 * changes nothing.
	 */
	public void pagchange(int index) {
		switch (index) {
		case 0:

			rb_1.setChecked(true);

			rb_2.setChecked(false);
			break;

		case 1:
			rb_2.setChecked(true);
			rb_1.setChecked(false);
			break;
		}

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		
		case R.id.imv_tilte:
			finish();
			break;
		case R.id.rb_1:
			vp_more.setCurrentItem(0);
			break;
		case R.id.rb_2:
			vp_more.setCurrentItem(1);
			break;
		}

	}
}
