/*
 * Shows six category pages in a ViewPager and keeps them in step with six radio tabs in a
 * horizontally scrolling bar. Each page is a FenLeiFragment_F built with a fixed category id, and
 * the "id" extra chooses which tab to open on by clicking it. Checking a tab (onCheckedChanged)
 * moves the pager and, for the first four tabs, scrolls the bar. Swiping a page (onPageSelected,
 * then pagchange) checks the matching tab, which comes back into onCheckedChanged. The
 * back-and-forth stops because each side is then already in the state it is asked for.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.flframe.FenLeiFragment_F;

import java.util.ArrayList;

public class NewJdFenLeiActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private ViewPager viewpager_jd;
	/**
	 * Order matters: the index in this list is the page index, and it matches rb_1 to rb_6 and
	 * cases 0 to 5 in pagchange.
	 */
	private ArrayList<Fragment> fragmentList;
	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private RadioButton rb_1,rb_2, rb_3, rb_4, rb_5,rb_6;

	private String id;
	/**
	 * currentCheckedRadioLeft是当前被选中的RadioButton距离左侧的距离
	 */
	private float mCurrentCheckedRadioLeft;

	/**
	 * One set shared by all tab changes; each check adds one more translate animation to it.
	 */
	AnimationSet _AnimationSet = new AnimationSet(true);
	TranslateAnimation _TranslateAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newjdfenlei_layout);
		changTitle("分类");
		back();
		id=getIntent().getStringExtra("id");
		init();

	}

	private void init() {
		viewpager_jd = (ViewPager) findViewById(R.id.viewpager_jd);
		fragmentList = new ArrayList<Fragment>();
		
		// These six ids, in this order, are the same values init compares with the "id" extra to
		// pick the starting tab.
		Fragment Fragment_1 = new FenLeiFragment_F("79");
		Fragment Fragment_2 = new FenLeiFragment_F("91");
		Fragment Fragment_3 = new FenLeiFragment_F("92");
		Fragment Fragment_4 = new FenLeiFragment_F("93");
		Fragment Fragment_5 = new FenLeiFragment_F("94");
		Fragment Fragment_6 = new FenLeiFragment_F("95");

		fragmentList.add(Fragment_1);
		fragmentList.add(Fragment_2);
		fragmentList.add(Fragment_3);
		fragmentList.add(Fragment_4);
		fragmentList.add(Fragment_5);
		fragmentList.add(Fragment_6);
		
		viewpager_jd.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewpager_jd.setCurrentItem(0);
		viewpager_jd.setOnPageChangeListener(new MyOnPageChangeListener());

		// 上面的水平滚动条控制初始化
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2= (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		rb_4 = (RadioButton) findViewById(R.id.rb_4);
		rb_5 = (RadioButton) findViewById(R.id.rb_5);
		rb_6= (RadioButton) findViewById(R.id.rb_6);

		rb_6.setOnCheckedChangeListener(this);
		rb_5.setOnCheckedChangeListener(this);
		rb_4.setOnCheckedChangeListener(this);
		rb_3.setOnCheckedChangeListener(this);
		rb_2.setOnCheckedChangeListener(this);
		rb_1.setOnCheckedChangeListener(this);

		// performClick on an unchecked radio button checks it, which runs onCheckedChanged and
		// moves the pager to that tab's page.
		if (id.equals("79")) {
			rb_1.performClick();
		}
		if (id.equals("91")) {
			rb_2.performClick();
		}
		if (id.equals("92")) {
			rb_3.performClick();
		}
		if (id.equals("93")) {
			rb_4.performClick();
		}
		if (id.equals("94")) {
			// post runs the scroll later from the view's message queue, after onCreate has
			// returned. The fixed offsets 1000 and 1400 bring the last two tabs into view on
			// entry.
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(1000, 0);
				}
			});
			rb_5.performClick();
		}
		if (id.equals("95")) {
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(1400, 0);
				}
			});
			rb_6.performClick();
		}

	}

	/**
	 * Maps a page index to its tab. Pages 4 and 5 also post fixed scrolls of 500 and 600, because
	 * onCheckedChanged does not scroll the bar for those two tabs. Tapping rb_5 or rb_6 reaches
	 * these scrolls through setCurrentItem, then onPageSelected, then this method, but only when
	 * the page actually changes.
	 */
	public void pagchange(int i) {
		switch (i) {
		case 0:
			rb_1.setChecked(true);
			break;
		case 1:
			rb_2.setChecked(true);
			break;
		case 2:
			rb_3.setChecked(true);
			break;
		case 3:
			rb_4.setChecked(true);
			break;
		case 4:
			rb_5.setChecked(true);
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(500, 0);
				}
			});
			break;
		case 5:
			rb_6.setChecked(true);
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(600, 0);
				}
			});
			break;

		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			pagchange(position);
		}
	}

	/**
	 * Hands out the given fragment instances by position and never creates new ones.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
	}

	/**
	 * 
	 * @return 获得当前选中的RadioButton距离左侧的距离
	 */
	private float getCurrentCheckedRadioLeft() {
		// Tests the buttons in rb_1 to rb_6 order and returns the dimension of the first one found
		// checked, or 0 when none is checked.
		if (rb_1.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);
		}else if (rb_2.isChecked()) {
			return getResources().getDimension(R.dimen.rdo2);
		} else if (rb_3.isChecked()) {
			return getResources().getDimension(R.dimen.rdo3);
		} else if (rb_4.isChecked()) {
			return getResources().getDimension(R.dimen.rdo4);
		} else if (rb_5.isChecked()) {
			return getResources().getDimension(R.dimen.rdo5);
		} else if (rb_6.isChecked()) {
			return getResources().getDimension(R.dimen.rdo6);
		} else {
			return 0;
		}
	}

	/**
	 * checkedId是选中状态改变的RadioButton
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkedId, boolean isChecked) {
		// Buttons that become unchecked also call this listener, and they are ignored.
		if (isChecked) {
			// Taken from whichever button is first found checked at this moment, and used as the
			// start of the translate.
			mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

			Log.i("zj", "checkedid=" + checkedId);
			if (checkedId.getId() == R.id.rb_1) {
				// 这里设置view_pager哪个页面被选中，同时底部的滚动条位置也要相应改变
				viewpager_jd.setCurrentItem(0);
				// 这里设置底部滚动条每次移动的位置
				_TranslateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, getResources().getDimension(
								R.dimen.rdo1), 0f, 0f);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillBefore(false);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(100);
				
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

				// Scrolls so the tab sits rdo3 from the bar's visible left edge: with the tab at
				// 400 px and rdo3 at 150 px, the bar scrolls to 250. A negative target leaves the
				// bar at its start, because HorizontalScrollView keeps the scroll within its
				// range.
				mHorizontalScrollView.smoothScrollTo(
						(int) mCurrentCheckedRadioLeft
								- (int) getResources().getDimension(
										R.dimen.rdo3), 0);
				// 这里设置水平的滚动条滚动的具体位置

			} else if (checkedId.getId() == R.id.rb_2) {
				viewpager_jd.setCurrentItem(1);
				_TranslateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, getResources().getDimension(
								R.dimen.rdo2), 0f, 0f);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillBefore(false);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(100);
				
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				mHorizontalScrollView.smoothScrollTo(
						(int) mCurrentCheckedRadioLeft
								- (int) getResources().getDimension(
										R.dimen.rdo3), 0);
			} else if (checkedId.getId() == R.id.rb_3) {
				viewpager_jd.setCurrentItem(2);
				_TranslateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, getResources().getDimension(
								R.dimen.rdo3), 0f, 0f);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillBefore(false);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(100);
				
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

				mHorizontalScrollView.smoothScrollTo(
						(int) mCurrentCheckedRadioLeft
								- (int) getResources().getDimension(
										R.dimen.rdo3), 0);
			} else if (checkedId.getId() == R.id.rb_4) {
				viewpager_jd.setCurrentItem(3);
				_TranslateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, getResources().getDimension(
								R.dimen.rdo4), 0f, 0f);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillBefore(false);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(100);
				
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				// This tab subtracts rdo2 instead of rdo3: with rdo4 at 300 px and rdo2 at 100 px,
				// the bar scrolls to 200 and the tab appears 100 px from the visible edge.
				mHorizontalScrollView.smoothScrollTo(
						(int) mCurrentCheckedRadioLeft
								- (int) getResources().getDimension(
										R.dimen.rdo2), 0);
			} else if (checkedId.getId() == R.id.rb_5) {
				// No scroll here. The bar moves through pagchange when setCurrentItem changes the
				// page.
				viewpager_jd.setCurrentItem(4);
				_TranslateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, getResources().getDimension(
								R.dimen.rdo5), 0f, 0f);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillBefore(false);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(100);
				
			} else if (checkedId.getId() == R.id.rb_6) {
				viewpager_jd.setCurrentItem(5);
				_TranslateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, getResources().getDimension(
								R.dimen.rdo6), 0f, 0f);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillBefore(false);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(100);
				
			} 
			
			

			// Logs the checked tab's left position and the rdo2 dimension to tag "zj" after every
			// check.
			Log.i("zj", "getCurrentCheckedRadioLeft="
					+ getCurrentCheckedRadioLeft());
			Log.i("zj", "getDimension="
					+ getResources().getDimension(R.dimen.rdo2));

		}
	}

}
