/*
 * Shows a news screen where seven radio-button tabs in a horizontal scroll strip and a ViewPager
 * of seven NewsFragment_F pages stay in step. Checking a tab reaches onCheckedChanged, which moves
 * the pager to the matching page, adds a translate animation to animationSet and, for the first
 * three tabs, scrolls the strip. Swiping the pager reaches onPageSelected, which calls pagchange
 * to check the matching tab. The two paths call each other but settle after one round, because
 * setChecked only notifies listeners when the state changes and the pager is then already on the
 * target page.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.flframe.NewsFragment_F;
import com.cysara.adapter.NewLvAdapter;
import com.cysara.bean.NewLvBean;

import java.util.ArrayList;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

public class NewsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Strip holding the tabs; onCheckedChanged scrolls it for the first three tabs and pagchange
	 * for the last four.
	 */
	private HorizontalScrollView hs_news;
	private ImageView imv_tilte;
	private Button btu_zixun, btu_gonggao;
	// 下面划线的Animation对象
	private TranslateAnimation translateAnimation;
	// 下面划线的Animation对象集合
	AnimationSet animationSet = new AnimationSet(true);
	private RadioGroup news_radiogroup;
	private RadioButton news_rball;// 全部
	private RadioButton news_rbzhun;// 准家长
	private RadioButton news_rbxin;// 新手家长
	private RadioButton news_rbxiao; // 小学家长
	private RadioButton news_rbgao; // 高中家长
	private RadioButton news_rbchu; // 初中家长
	private RadioButton news_rbyou;
	private int white, black;
	private ViewPager vp_news;
	private ViewPager vp;

	/**
	 * Page fragments in tab order: index i is the page whose tab pagchange checks for position i.
	 */
	private ArrayList<Fragment> fragmentList;
	private NewLvAdapter adapter;
	private List<NewLvBean> list;
	private XListView lv_news;
	/**
	 * Left edge in pixels of the checked tab as given by getCurrentCheckedRadioLeft; it is the
	 * start x of each new TranslateAnimation and the base for strip scrolling.
	 */
	private float mCurrentCheckedRadioLeft;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_layout);
		changTitle("头条资讯");
		// init looks up views, so it needs the layout that setContentView has just inflated.
		init();
	}

	/**
	 * 初始化各个控件
	 */
	public void init() {

		hs_news = (HorizontalScrollView) findViewById(R.id.hs_news);
		news_radiogroup = (RadioGroup) findViewById(R.id.news_radiogroup);
		news_rball = (RadioButton) findViewById(R.id.news_rball);
		news_rball.setText("全部");
		news_rbzhun = (RadioButton) findViewById(R.id.news_rbzhun);
		news_rbzhun.setText("准家长");
		news_rbxin = (RadioButton) findViewById(R.id.news_rbxin);
		news_rbxin.setText("新手家长");
		news_rbyou = (RadioButton) findViewById(R.id.news_rbyou);
		news_rbyou.setText("幼儿园家长");
		news_rbxiao = (RadioButton) findViewById(R.id.news_rbxiao);
		news_rbxiao.setText("小学家长");
		news_rbchu = (RadioButton) findViewById(R.id.news_rbchu);
		news_rbchu.setText("初中家长");
		news_rbgao = (RadioButton) findViewById(R.id.news_rbgao);
		news_rbgao.setText("高中家长");
		// All seven tabs share this activity as listener, so onCheckedChanged tells them apart by
		// view id.
		news_rball.setOnCheckedChangeListener(this);
		news_rbzhun.setOnCheckedChangeListener(this);
		news_rbxin.setOnCheckedChangeListener(this);
		news_rbyou.setOnCheckedChangeListener(this);
		news_rbxiao.setOnCheckedChangeListener(this);
		news_rbchu.setOnCheckedChangeListener(this);
		news_rbgao.setOnCheckedChangeListener(this);
		vp_news = (ViewPager) findViewById(R.id.vp_news);
		fragmentList = new ArrayList<Fragment>();

		// Each page gets its own string code for NewsFragment_F; list position, not the code,
		// decides which tab a page belongs to.
		Fragment Fragmentquanbu = new NewsFragment_F("0");
		Fragment Fragmentzhuna = new NewsFragment_F("2");
		Fragment Fragmentxinj = new NewsFragment_F("3");
		Fragment Fragmentyouj = new NewsFragment_F("4");
		Fragment Fragmentxiaoj = new NewsFragment_F("5");
		Fragment Fragmentchuj = new NewsFragment_F("6");
		Fragment Fragmentgaoj = new NewsFragment_F("7");

		fragmentList.add(Fragmentquanbu);
		fragmentList.add(Fragmentzhuna);
		fragmentList.add(Fragmentxinj);
		fragmentList.add(Fragmentyouj);
		fragmentList.add(Fragmentxiaoj);
		fragmentList.add(Fragmentchuj);
		fragmentList.add(Fragmentgaoj);
		// The adapter keeps this same list object, so page count and order follow fragmentList.
		vp_news.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		vp_news.setCurrentItem(0);
		// Swipes reach pagchange through this listener, which keeps the tab row in step with the
		// shown page.
		vp_news.setOnPageChangeListener(new MyOnPageChangeListener());

		imv_tilte = (ImageView) findViewById(R.id.imv_tilte);
		imv_tilte.setOnClickListener(this);

		vp_news.setCurrentItem(0);


	}

	/**
	 * Checks the tab for pager position index; that fires onCheckedChanged, whose setCurrentItem
	 * asks for the page already shown, so no second page change follows. Indices outside 0 to 6
	 * change nothing.
	 */
	public	void	pagchange(int	index){
		switch (index){
			case 0:
				news_rball.setChecked(true);
				break;
			case 1:
				news_rbzhun.setChecked(true);
				break;
			case 2:
				news_rbxin.setChecked(true);
				break;
			case 3:
				news_rbyou.setChecked(true);
				// For tabs 3 to 6 the strip scrolls to x = 500 pixels here, since onCheckedChanged
				// does not scroll for them; post runs it later on the UI thread's queue, and
				// HorizontalScrollView clamps x to its range, so a strip only 300 pixels wider
				// than the screen stops at 300.
				hs_news.post(new Runnable()	{
					public	void	run()	{
						hs_news.scrollTo(500,0);
					}
				});
				break;
			case 4:
				news_rbxiao.setChecked(true);
				hs_news.post(new Runnable()	{
					public	void	run()	{
						hs_news.scrollTo(500,0);
					}
				});
				break;
			case 5:
				news_rbchu.setChecked(true);
				hs_news.post(new Runnable()	{
					public	void	run()	{
						hs_news.scrollTo(500,0);
					}
				});
				break;
			case 6:
				news_rbgao.setChecked(true);
				hs_news.post(new Runnable()	{
					public	void	run()	{
						hs_news.scrollTo(500,0);
					}
				});
				break;

		}
	}

	/**
	 * Returns the pixel offset from the rdo dimension of the first checked tab, tested in tab
	 * order, so if two were checked the earlier one wins; returns 0 when none is checked.
	 * getDimension converts the resource to pixels for this screen.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (news_rball.isChecked())
			return getResources().getDimension(R.dimen.rdo1);
		else if (news_rbzhun.isChecked())
			return getResources().getDimension(R.dimen.rdo2);
		else if (news_rbxin.isChecked())
			return getResources().getDimension(R.dimen.rdo3);
		else if (news_rbyou.isChecked())
			return getResources().getDimension(R.dimen.rdo4);
		else if (news_rbxiao.isChecked())
			return getResources().getDimension(R.dimen.rdo5);
		else if (news_rbchu.isChecked())
			return getResources().getDimension(R.dimen.rdo6);
		else if (news_rbgao.isChecked())
			return getResources().getDimension(R.dimen.rdo7);
		return 0;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also calls this listener with isChecked false; only the newly checked tab
		// does work.
		if (isChecked) {
			// The button is already checked when the listener runs, so this reads the offset of
			// buttonView's tab unless an earlier tab in the order is still checked.
			mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
			Log.i("zj", "checkedid=" + buttonView);
			if (buttonView.getId() == R.id.news_rball) {
				vp_news.setCurrentItem(0);
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo1), 0f, 0f);
				// animationSet is created once per activity, so each check adds one more
				// TranslateAnimation to the same set, with a set-level duration of 100 ms.
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);

				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// 更新当前的的横坐标位置

				// Scrolls so the checked tab sits one rdo3 offset in from the left edge. For
				// example, if rdo1 = 0px and rdo3 = 160px, the target is -160, and
				// HorizontalScrollView clamps it to 0.
				hs_news.smoothScrollTo(((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo3)), 0);
			} else if (buttonView.getId() == R.id.news_rbzhun) {
				vp_news.setCurrentItem(1);

				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo2), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);

				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// 更新当前的的横坐标位置

				// Example: with rdo2 = 80 px and rdo3 = 160 px the target is 80 - 160 = -80, which
				// smoothScrollTo clamps to 0.
				hs_news.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo3), 0);

			} else if (buttonView.getId() == R.id.news_rbxin) {
				vp_news.setCurrentItem(2);

				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo3), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);

				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// 更新当前的的横坐标位置
				// For this tab the target is rdo3 - rdo3 = 0, so the strip returns to its start.
				hs_news.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo3), 0);
			} else if (buttonView.getId() == R.id.news_rbyou) {
				vp_news.setCurrentItem(3);
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo4), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);
				// This tab refreshes the offset but leaves scrolling to pagchange, which moves the
				// strip to x = 500.
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// 更新当前的的横坐标位置

			} else if (buttonView.getId() == R.id.news_rbxiao) {
				vp_news.setCurrentItem(4);
				// The last three tabs neither refresh mCurrentCheckedRadioLeft nor scroll here;
				// the next check recomputes the offset at its start.
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo5), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);
			} else if (buttonView.getId() == R.id.news_rbchu) {
				vp_news.setCurrentItem(5);
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo6), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);
			} else if (buttonView.getId() == R.id.news_rbgao) {
				vp_news.setCurrentItem(6);
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo7), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true); // 动画结束后会在当前位置停止
				animationSet.setDuration(100);
			}
			Log.i("zj", "getCurrentCheckedRadioLeft=" + getCurrentCheckedRadioLeft());
			Log.i("zj", "getDimension=" + getResources().getDimension(R.dimen.rdo2));
		}

	}

	/**
	 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
	 * for a position not yet created, so the pager shows the instances in this list.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The pager only asks for positions 0 to getCount() - 1, so this index stays within
			// the list.
			return list.get(position);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
			// 当页面滑动状态改变时调用此函数
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 当页面滚动时，调用此函数
		}

		/**
		 * Fires for swipes and for setCurrentItem calls that change the page, and forwards the
		 * position to pagchange to check the matching tab.
		 */
		@Override
		public void onPageSelected(int position) {
			// 当页面选择时，调用此函数
			pagchange(position);

		}

	}

	@Override
	public void onClick(View v) {
		// The title-bar image works as a back button and closes this screen.
		switch (v.getId()) {

		case R.id.imv_tilte:
			finish();
			break;
		default:
			break;
		}
	}

}
