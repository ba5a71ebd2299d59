/*
 * First-launch guide that pages through three inflated views, with a row of dots that marks the
 * current page. The page list feeds both the pager adapter and the dot builder, and the dots are
 * rebuilt whenever a page is selected. Tapping a view on the last page opens MainActivity, stores
 * "first" as 1 and closes the guide. Opening the guide also stores "ta" as "1".
 */
package com.selnolin.tangsongyuanming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener{
	ViewPager viewPager;
	View page1,page2,page3;
	/**
	 * The views are listed in page order; the adapter and initIndicator both depend on this order
	 * and size.
	 */
	ArrayList<View> listpage=new ArrayList<View>();
	LinearLayout group;//圆点组
	ImageView[] imageViews;
	/**
	 * Set from onPageScrolled to the position of the leftmost visible page.
	 */
	int currentIndex;// 当前位置
	Button but;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		init();
	}
	public void init(){
		PreferencesUtils.putString(WelcomeActivity.this, "ta", "1");
		group = (LinearLayout) findViewById(R.id.group);
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		page1=getLayoutInflater().inflate(R.layout.page1, null);
		page2=getLayoutInflater().inflate(R.layout.page2, null);
		page3=getLayoutInflater().inflate(R.layout.page3, null);
		listpage.add(page1);
		listpage.add(page2);
		listpage.add(page3);
		// Must come after the pages are added, because the number of dots equals listpage.size();
		// index 0 marks the first page.
		initIndicator(0);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
        MyPageAdapter adapter = new MyPageAdapter();
        viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		re_page3= page3.findViewById(R.id.re_page3);
		re_page3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent=new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				// Stored when the guide is left through its last page.
				PreferencesUtils.putInt(WelcomeActivity.this,"first",1);
				finish();
			}
		});
		
	}
	private View re_page3;
	// 填充ViewPager的数据适配器
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listpage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The views stay in listpage, so instantiateItem can add the same instance again
            // later.
            container.removeView(listpage.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listpage.get(position));
            return listpage.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }
    }
    
    private void initIndicator(int index) {
		// The dots are rebuilt from scratch each time, so none are added twice. For example, index
		// 2 gives the third dot the yuan_01 drawable and the others yuan3.
		group.removeAllViews();
		for (int i = 0; i < listpage.size(); i++) {
			ImageView imgView = new ImageView(this);
			// The size and margins are raw pixels, not density-independent units.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20, 20);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			if (i==index) {
				imgView.setBackgroundResource(R.drawable.yuan_01);
			} else {
				imgView.setBackgroundResource(R.drawable.yuan3);
			}

			group.addView(imgView);
		}
	}
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		currentIndex=arg0;
		
	}



	@Override
	public void onPageSelected(int arg0) {
		// Triggered after a swipe settles, so the marked dot follows the selected page.
		initIndicator(arg0);
		
	}
	
	

}
