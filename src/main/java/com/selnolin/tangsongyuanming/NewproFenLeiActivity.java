/*
 * Shows eight category pages in a ViewPager and uses a horizontal strip of eight radio buttons as
 * their tabs, keeping the two in step. onCreate reads the "id" extra and calls init. init builds
 * one FenLeiFragment_F per category code, wires up the pager and buttons, then clicks the button
 * whose code matches the extra so the screen opens on that page. Checking a button runs
 * onCheckedChanged, which selects the matching page and, for some tabs, scrolls the strip. Swiping
 * the pager runs pagchange through MyOnPageChangeListener, which checks the matching button. The
 * button index, page index and list position follow the same 0 to 7 order throughout, so all three
 * must change together.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.flframe.FenLeiFragment_F;

import java.util.ArrayList;

/**
 * Implements the check listener itself so all eight buttons share onCheckedChanged, which tells
 * them apart by view id.
 */
public class NewproFenLeiActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ViewPager viewpager_jd;
    private RadioGroup mRadioGroup;
    /**
     * Scroll container of the tab strip, scrolled by fixed or computed offsets so later tabs come
     * into view.
     */
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * 当前RadioButton的左边位置
     */
    private float mCurrentCheckedRadioLeft;
    /**
     * 用一个集合来管理Fragment
     * 在PagerAdapter中展示的就是这些Fragment
     */
    private ArrayList<Fragment> fragmentList;
    private RadioButton rb_1, rb_2, rb_3, rb_4, rb_5, rb_6, rb_7, rb_8;
    /**
     * Category code from the launching intent. init calls equals on it, so the extra must be
     * present.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newjdfenlei_layout);
        changTitle("分类");
        back();
        id = getIntent().getStringExtra("id");
        // init runs after setContentView because it looks up views in that layout.
        init();
    }

    // 初始化控件
    private void init() {
        viewpager_jd = (ViewPager) findViewById(R.id.viewpager_jd);
        fragmentList = new ArrayList<Fragment>();
        // Each fragment gets one category code, and list order fixes page order. The codes checked
        // in init and the buttons handled in pagchange and onCheckedChanged follow the same order:
        // code 80 is page 0 and rb_1, and code 90 is page 7 and rb_8.
        Fragment ff1 = new FenLeiFragment_F("80");
        Fragment ff2 = new FenLeiFragment_F("84");
        Fragment ff3 = new FenLeiFragment_F("85");
        Fragment ff4 = new FenLeiFragment_F("86");
        Fragment ff5 = new FenLeiFragment_F("87");
        Fragment ff6 = new FenLeiFragment_F("88");
        Fragment ff7 = new FenLeiFragment_F("89");
        Fragment ff8 = new FenLeiFragment_F("90");
        fragmentList.add(ff1);
        fragmentList.add(ff2);
        fragmentList.add(ff3);
        fragmentList.add(ff4);
        fragmentList.add(ff5);
        fragmentList.add(ff6);
        fragmentList.add(ff7);
        fragmentList.add(ff8);

        // The adapter serves fragments straight from fragmentList, so the page count is that
        // list's size, eight.
        viewpager_jd.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        viewpager_jd.setCurrentItem(0);
        viewpager_jd.setOnPageChangeListener(new MyOnPageChangeListener());
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_1.setText("亲子沟通");
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        rb_2.setText("习惯培养");
        rb_3 = (RadioButton) findViewById(R.id.rb_3);
        rb_3.setText("厌学指导");
        rb_4 = (RadioButton) findViewById(R.id.rb_4);
        rb_4.setText("网瘾治疗");
        rb_5 = (RadioButton) findViewById(R.id.rb_5);
        rb_5.setText("青春心理");
        rb_6 = (RadioButton) findViewById(R.id.rb_6);
        rb_6.setText("创新课堂");

        // Unlike the first six buttons, these two are forced visible before use.
        rb_7 = (RadioButton) findViewById(R.id.rb_7);
        rb_7.setVisibility(View.VISIBLE);
        rb_7.setText("人生规划");
        rb_8 = (RadioButton) findViewById(R.id.rb_8);
        rb_8.setVisibility(View.VISIBLE);
        rb_8.setText("综合指导");
        // The listener fires both when a button becomes checked and when it becomes unchecked; the
        // handler ignores the unchecked calls.
        rb_8.setOnCheckedChangeListener(this);
        rb_7.setOnCheckedChangeListener(this);
        rb_6.setOnCheckedChangeListener(this);
        rb_5.setOnCheckedChangeListener(this);
        rb_4.setOnCheckedChangeListener(this);
        rb_3.setOnCheckedChangeListener(this);
        rb_2.setOnCheckedChangeListener(this);
        rb_1.setOnCheckedChangeListener(this);


        // performClick on an unchecked radio button checks it, which calls onCheckedChanged and
        // moves the pager to that page. An id matching none of the eight codes leaves the pager on
        // page 0 from setCurrentItem(0) above.
        if (id.equals("80"))
            rb_1.performClick();

        if (id.equals("84"))
            rb_2.performClick();

        if (id.equals("85"))
            rb_3.performClick();

        if (id.equals("86"))
            rb_4.performClick();

        // For the later tabs the scroll is posted rather than run now, because during onCreate the
        // strip has not been measured and HorizontalScrollView would clamp the offset. Example: id
        // "87" queues scrollTo(500, 0) and checks rb_5, which shows page 4.
        if (id.equals("87")) {
            mHorizontalScrollView.post(new Runnable() {
                public void run() {
                    mHorizontalScrollView.scrollTo(500, 0);
                }
            });

            rb_5.performClick();
        }

        if (id.equals("88")) {
            mHorizontalScrollView.post(new Runnable() {
                public void run() {
                    mHorizontalScrollView.scrollTo(500, 0);
                }
            });

            rb_6.performClick();
        }

        if (id.equals("89")) {
            mHorizontalScrollView.post(new Runnable() {
                public void run() {
                    mHorizontalScrollView.scrollTo(500, 0);
                }
            });
            rb_7.performClick();
        }

        // The last tab scrolls further, to 700.
        if (id.equals("90")) {
            mHorizontalScrollView.post(new Runnable() {
                public void run() {
                    mHorizontalScrollView.scrollTo(700, 0);
                }
            });
            rb_8.performClick();
        }

    }

    /**
     * Called for each page the pager settles on; it checks the button with the same index.
     * Checking an already checked button does nothing. Otherwise onCheckedChanged runs and asks
     * the pager for the page it already shows, so no second page change follows.
     */
    public void pagchange(int position) {
        switch (position) {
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
            // Only pages 4, 6 and 7 scroll the strip here, and page 7 uses 600 here against 700 in
            // init. Page 5 leaves the strip where it is.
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
                break;
            case 6:
                rb_7.setChecked(true);
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.scrollTo(500, 0);
                    }
                });
                break;
            case 7:
                rb_8.setChecked(true);
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.scrollTo(600, 0);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 得到当前选择的RadioButton的左边位置坐标
     */
    private float getCurrentCheckedRadioLeft() {
        // Returns the left offset of the first checked button in order rb_1 to rb_8, or 0 when
        // none is checked. The offset comes in pixels from dimension resources rdo1 to rdo8, not
        // from measuring the views.
        if (rb_1.isChecked()) {
            return getResources().getDimension(R.dimen.rdo1);
        } else if (rb_2.isChecked()) {
            return getResources().getDimension(R.dimen.rdo2);
        } else if (rb_3.isChecked()) {
            return getResources().getDimension(R.dimen.rdo3);
        } else if (rb_4.isChecked()) {
            return getResources().getDimension(R.dimen.rdo4);
        } else if (rb_5.isChecked()) {
            return getResources().getDimension(R.dimen.rdo5);
        } else if (rb_6.isChecked()) {
            return getResources().getDimension(R.dimen.rdo6);
        } else if (rb_7.isChecked()) {
            return getResources().getDimension(R.dimen.rdo7);
        } else if (rb_8.isChecked()) {
            return getResources().getDimension(R.dimen.rdo8);
        }
        return 0;
    }

    /**
     * translateAnimation holds the last animation built. animationSet is one instance for the
     * activity, so every check adds another translation to it and sets its fill flags and 100 ms
     * duration again.
     */
    TranslateAnimation translateAnimation;
    AnimationSet animationSet = new AnimationSet(true);

    @Override
    public void onCheckedChanged(CompoundButton checkedId, boolean isChecked) {
        // Only the newly checked button is handled; the callback for the button losing its check
        // is ignored.
        if (isChecked) {
            // Read before the branches so the translation below starts from this value. The result
            // depends on which buttons are checked at the moment the listener runs.
            mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
            Log.i("zj", "checkedid=" + checkedId);
            if (checkedId.getId() == R.id.rb_1) {
                // Button rb_n selects page n-1, matching the fragment order in init.
                viewpager_jd.setCurrentItem(0);
                // Each branch builds a horizontal-only translation from the stored left offset to
                // this tab's rdo offset, with no vertical movement.
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo1), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                // Read again so the scroll target comes from the current checked state rather than
                // the value captured as the animation start.
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                // Scrolls so the checked tab sits rdo3's offset in from the left edge. For
                // example, with rdo1 = 200 and rdo3 = 300 the target is -100, which
                // HorizontalScrollView clamps to 0.
                mHorizontalScrollView.smoothScrollTo(
                        (int) mCurrentCheckedRadioLeft
                                - (int) getResources().getDimension(R.dimen.rdo3),
                        0);
            } else if (checkedId.getId() == R.id.rb_2) {
                viewpager_jd.setCurrentItem(1);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo2), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                // Same rule as rb_1: the strip scrolls to the tab's offset minus rdo3, and
                // HorizontalScrollView clamps a negative target at 0.
                mHorizontalScrollView.smoothScrollTo(
                        (int) mCurrentCheckedRadioLeft
                                - (int) getResources().getDimension(R.dimen.rdo3),
                        0);
            } else if (checkedId.getId() == R.id.rb_3) {
                viewpager_jd.setCurrentItem(2);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo3), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                // When rb_3 is the first checked button, both offsets are rdo3, so the target is
                // 0.
                mHorizontalScrollView.smoothScrollTo(
                        (int) mCurrentCheckedRadioLeft
                                - (int) getResources().getDimension(R.dimen.rdo3),
                        0);
            } else if (checkedId.getId() == R.id.rb_4) {
                viewpager_jd.setCurrentItem(3);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo4), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                // rb_4 scrolls to a fixed 300 instead of an offset computed from the dimensions.
                mHorizontalScrollView.smoothScrollTo(300, 0);
            } else if (checkedId.getId() == R.id.rb_5) {
                // The last four branches select the page and build the translation but do not
                // scroll the strip; scrolling for those tabs comes from init or pagchange.
                viewpager_jd.setCurrentItem(4);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo5), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
            } else if (checkedId.getId() == R.id.rb_6) {
                viewpager_jd.setCurrentItem(5);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo6), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
            } else if (checkedId.getId() == R.id.rb_7) {
                viewpager_jd.setCurrentItem(6);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo7), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
            } else if (checkedId.getId() == R.id.rb_8) {
                viewpager_jd.setCurrentItem(7);
                translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, getResources().getDimension(
                        R.dimen.rdo8), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
            }
            // Logs the left offset after handling, with rdo2 alongside for comparison.
            Log.i("zj", "getCurrentCheckedRadioLeft=" + getCurrentCheckedRadioLeft());
            Log.i("zj", "getDimension=" + getResources().getDimension(R.dimen.rdo2));
        }
    }

    /*
     * 自定义Adapter 继承FragmentPagerAdapter,可以对page进行自动管理
     * 适合Fragment数量不多且内容固定
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the list instance passed in from init, so position i maps to fragmentList entry i.
         */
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
            // FragmentPagerAdapter calls this only when no fragment for the position is attached
            // yet, and returning the prebuilt instance keeps one fragment object per category.
            return list.get(position);
        }

    }

    /**
     * 自定义OnPageChangeListener来监听页面切换
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Forwards the settled page index so the tab strip follows swipes; scroll progress and
            // scroll state are not used.
            pagchange(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
