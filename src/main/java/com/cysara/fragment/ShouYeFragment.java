/*
 * Builds the home screen from two background requests: banner data when the view is created, and
 * home content on every resume. Each request runs on its own thread, parses the JSON reply with
 * Gson and reports to a main-thread Handler by message code: 0 for success, 1 for an empty reply
 * or failure, 2 for a server message shown as a toast. The content handler fills the two course
 * grids, the teacher grid and a vertical headline ticker. The banner handler builds a ViewPager of
 * pictures with dot indicators and starts a self-reposting timer message that advances the pager.
 * init must run before either fetch, since the handlers write into the views it finds, and grid
 * taps read the parsed data by position to open detail screens with the item's id.
 */
package com.cysara.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cry.loopviews.LoopViewPager;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.tangsongyuanming.FenleiQXActivity;
import com.selnolin.tangsongyuanming.MoreZjActivity;
import com.selnolin.tangsongyuanming.MorecourseActivity;
import com.selnolin.tangsongyuanming.NewsActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.tangsongyuanming.SearchActivity;
import com.selnolin.tangsongyuanming.SearchCourseActivity;
import com.selnolin.tangsongyuanming.ZhuanJiaXQActivity;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.AsyncImageLoader.ImageCallback;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.adapter.Gd_shouyezhuanjiarAdapter;
import com.cysara.domain.LunBoM;
import com.cysara.domain.ShouYeM;
import com.cysara.share.HttpIp;
import com.cysara.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：首页的Fragment
 */
public class ShouYeFragment extends Fragment implements OnClickListener {

    private ImageView image, imv_zixun, imv_sou;
    private TextView textView1;
    private KeChengAdapter adapter_course;
    private Gd_shouyezhuanjiarAdapter zjadapter;
    private RelativeLayout rt_search, re_welcourse, re_zjmore, re_newcourse;
    private TextView tv_morewelcome, tv_newmore, tv_morezj;
    private EditText ed_search;
    private LinearLayout re_image, li_topnews;
    private CustomGridView gridview_course, gridview_course2;
    private CustomGridView gridview_zhuanjia;
    // 列表布局
    private ListView lv_news;
    // 头条信息
    private LoopViewPager tv_topnewss;
    private LoopViewPager tv_topnews;

    private View fview;
    /**
     * Filled by showData and showLunBo; instantiateItem indexes urls by page position, so it must
     * hold one entry per banner page.
     */
    private String[] news, imgurls, urls, weburls;
    private String[] strs;
    private String zj_id;
    private View item, vl;
    private RelativeLayout re_news;
    /**
     * Null until the first successful home reply. Until then the grids have no adapter and so
     * offer no items to tap. Read on the main thread by showData and by the three grid tap
     * listeners.
     */
    private ShouYeM shouyeData;
    /**
     * Assigned on the banner worker thread before any message is sent, so showLunBo, run by
     * message 0, sees the parsed reply.
     */
    private LunBoM LunBoData;
    /**
     * Display width in pixels; the banner container's height is derived from it in init.
     */
    private int screenWidth;
    // 轮播适配器
    private MyAdapter adapter;
    // 轮播图片
    private ViewPager vp_lunbo;
    /**
     * One dot per banner page, at the same index as its page, so onPageSelected can highlight a
     * dot by page position.
     */
    private ImageView[] indicator_imgs;
    private LayoutInflater inflater;
    private AsyncImageLoader asyncImageLoader;

    /**
     * pd_upload covers the banner request and pd_get the home request; each is dismissed by its
     * own handler.
     */
    private ProgressDialog pd_upload, pd_get;
    private String nickName;
    private SpannableString msp;
    private ImageLoader mImageLoader;
    private KeChengAdapter adapter_course2;
    /**
     * Number of headline items in the last reply that showData filled.
     */
    private int longth;
    /**
     * Set to 1 once getData has created pd_get and never reset, so handler_get checks pd_get on
     * every later message and dismisses it only while it is still showing.
     */
    private int pross;

    /**
     * Returns a fresh fragment with no arguments; all shown content comes from the two fetches.
     */
    public static ShouYeFragment instantiation() {
        ShouYeFragment fragment = new ShouYeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fview = inflater.inflate(R.layout.shouye_fragment_layout, null);
        asyncImageLoader = AsyncImageLoader.getInstance(getActivity());

        // Runs before getlunbo because the banner handler writes into vp_lunbo and vl, which init
        // looks up.
        init(fview);
        getlunbo();
        return fview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new request thread on every resume, so coming back from another screen
        // refreshes the grids and ticker.
        getData();
        // Another tab may have become the shown one before this view existed (MainActivity opened on "my courses").
        getView().setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's auto-scroll ends with its view; a new view starts its own (showLunBo).
        handler_SCroller.removeMessages(1);
    }

    /**
     * Looks up views, wires the click listeners and sizes the banner container; no network work
     * happens here.
     */
    public void init(View v) {
        imv_sou = (ImageView) v.findViewById(R.id.imv_sou);
        imv_sou.setOnClickListener(this);
        imv_zixun = (ImageView) v.findViewById(R.id.imv_zixun);
        imv_zixun.setOnClickListener(this);
        textView1 = (TextView) v.findViewById(R.id.textView1);
        msp = new SpannableString("头条资讯:");
        // The span covers characters 0 to 3, the four characters before the colon, leaving the
        // colon in plain style.
        msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView1.setText(msp);

        mImageLoader = new ImageLoader(getActivity());
        tv_topnewss = (LoopViewPager) v.findViewById(R.id.tv_topnewss);
        li_topnews = (LinearLayout) v.findViewById(R.id.li_topnews);
        li_topnews.setOnClickListener(this);
        // A tap on the ticker itself opens the same news screen as a tap on its surrounding row.
        tv_topnewss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
            }
        });

        tv_morewelcome = (TextView) v.findViewById(R.id.tv_morewelcome);
        tv_newmore = (TextView) v.findViewById(R.id.tv_newmore);
        tv_morezj = (TextView) v.findViewById(R.id.tv_morezj);
        re_welcourse = (RelativeLayout) v.findViewById(R.id.re_welcourse);
        re_welcourse.setOnClickListener(this);
        re_newcourse = (RelativeLayout) v.findViewById(R.id.re_newcourse);
        re_newcourse.setOnClickListener(this);
        re_zjmore = (RelativeLayout) v.findViewById(R.id.re_zjmore);
        re_zjmore.setOnClickListener(this);
        rt_search = (RelativeLayout) v.findViewById(R.id.rt_search);
        rt_search.setOnClickListener(this);
        gridview_course = (CustomGridView) v
                .findViewById(R.id.gridview_course);
        // position indexes getBestcourse(), the same list showData hands to this grid's adapter,
        // so a cell maps to its course id, sent as the "id" extra.
        gridview_course.setOnItemClickListener(new OnItemClickListener() {
                                                   private String id;

                                                   @Override
                                                   public void onItemClick(
                                                           AdapterView<?> parent,
                                                           View view,
                                                           int position,
                                                           long rowId) {
                                                       Intent intent2 = new Intent(
                                                               getActivity(),
                                                               FenleiQXActivity.class);
                                                       id = shouyeData
                                                               .getData()
                                                               .getBestcourse()
                                                               .get(position)
                                                               .getId();
                                                       intent2.putExtra(
                                                               "id",
                                                               shouyeData
                                                                       .getData()
                                                                       .getBestcourse()
                                                                       .get(position)
                                                                       .getId());
                                                       startActivity(intent2);
                                                   }
                                               }

        );


        gridview_course2 = (CustomGridView) v.findViewById(R.id.gridview_course2);
        // Same mapping as the first grid, but over getFreecourse().
        gridview_course2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                Intent intent2 = new Intent(getActivity(),
                        FenleiQXActivity.class);
                intent2.putExtra("id", shouyeData.getData().getFreecourse()
                        .get(position).getId());
                startActivity(intent2);
            }
        });

        gridview_zhuanjia = (CustomGridView) v
                .findViewById(R.id.gridview_zhuanjia);
        gridview_zhuanjia.setOnItemClickListener(new OnItemClickListener() {

                                                     @Override
                                                     public void onItemClick(
                                                             AdapterView<?> parent,
                                                             View view,
                                                             int position,
                                                             long rowId) {
                                                         // A teacher entry named "更多" works as a tile that
                                                         // opens the full teacher list with no id. Any other
                                                         // entry opens the detail screen with its own id.
                                                         if (!shouyeData
                                                                 .getData()
                                                                 .getTeachers()
                                                                 .get(position)
                                                                 .getName()
                                                                 .equals("更多")) {
                                                             Intent intent2 = new Intent(
                                                                     getActivity(),
                                                                     ZhuanJiaXQActivity.class);
                                                             zj_id = shouyeData
                                                                     .getData()
                                                                     .getTeachers()
                                                                     .get(position)
                                                                     .getId();
                                                             intent2.putExtra(
                                                                     "id", zj_id
                                                             );
                                                             startActivity(intent2);
                                                         } else {
                                                             Intent intent = new Intent(
                                                                     getActivity(),
                                                                     MoreZjActivity.class);
                                                             startActivity(intent);
                                                         }
                                                     }
                                                 }

        );
        re_image = (LinearLayout) v.findViewById(R.id.re_image);
        // 获得屏幕宽度
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        // Height is width divided by 2.6 and truncated: a 1080 px wide screen gives 1080 / 2.6 =
        // 415.38, so 415 px.
        int hei = (int) (screenWidth / 2.6);
        RelativeLayout.LayoutParams rlay_params = new RelativeLayout.LayoutParams(
                screenWidth, hei);
        re_image.setLayoutParams(rlay_params);
        asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
        vp_lunbo = (ViewPager) v.findViewById(R.id.vp_lunbo);
        // Container for the banner dots; initIndicator casts it to ViewGroup and appends one dot
        // per page.
        vl = v.findViewById(R.id.indicator);
    }

    /**
     * Dispatches by the clicked view's id. Both course "more" headers open MorecourseActivity and
     * differ only in the "From" extra ("jp" or "bx"). The search row and the search icon open
     * different search screens.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.li_topnews:// 咨询
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            case R.id.re_welcourse:
                Intent intent2 = new Intent(getActivity(),
                        MorecourseActivity.class);
                intent2.putExtra("From", "jp");
                startActivity(intent2);
                break;
            case R.id.re_zjmore:// 专家更多
                Intent intent4 = new Intent(getActivity(), MoreZjActivity.class);
                startActivity(intent4);
                break;
            case R.id.re_newcourse:
                Intent intent3 = new Intent(getActivity(),
                        MorecourseActivity.class);
                intent3.putExtra("From", "bx");
                startActivity(intent3);
                break;
            case R.id.rt_search:// 点击搜索
                Intent Searchintent = new Intent(getActivity(),
                        SearchActivity.class);
                startActivity(Searchintent);
                break;
            case R.id.imv_zixun:
                Intent intentzx = new Intent(getActivity(), NewsActivity.class);
                startActivity(intentzx);
                break;
            case R.id.imv_sou:// 点击搜索
                Intent intentsou = new Intent(getActivity(),
                        SearchCourseActivity.class);
                startActivity(intentsou);
                break;
            default:
                break;
        }
    }

    // fragment加载函数
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A progress dialog appears only when the "shouye" preference holds "1". The flag is set back
     * to "0" at once, so later calls refresh without a dialog until something stores "1" again.
     */
    public void getData() {
        if (PreferencesUtils.getString(getActivity(), "shouye").equals("1")) {
            pd_get = new ProgressDialog(getActivity());
            pd_get.setMessage("获取数据中...");
            pd_get.show();
            pross = 1;
            PreferencesUtils.putString(getActivity(), "shouye", "0");
        }
        new Thread() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Posts to the home-data address with an empty parameter map and blocks this
                    // worker thread until the reply arrives.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.ShouYe,
                            params);
                    System.out.println(jsonStr);
                    // An empty reply sends code 1, which handler_get only uses to dismiss the
                    // dialog; no message is shown and the grids keep their old content.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        ShouYeM shouyeData = gson.fromJson(jsonStr, ShouYeM.class);
                        // ret "200" and data code "0" must both hold. A non-zero code sends the
                        // server's msg text with code 2, and any other ret sends code 1. Parse
                        // errors reach the catch and also send code 1, leaving shouyeData
                        // unchanged.
                        if (shouyeData.getRet().equals("200")) {
                            if (shouyeData.getData().getCode().equals("0")) {
                                // only a good reply replaces what the grids show and their taps read
                                ShouYeFragment.this.shouyeData = shouyeData;
                                handler_get.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = shouyeData.getData().getMsg();
                                handler_get.sendMessage(msg);
                            }
                        } else {
                            handler_get.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    handler_get.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Built when the fragment is constructed, so it handles messages on that thread's looper,
     * where showData may touch views. The worker threads only ever send to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // pd_get exists only when getData created it, which pross records; without this guard,
            // calling isShowing on a dialog that was never created would throw.
            if (pross == 1)
                if (pd_get.isShowing())
                    pd_get.dismiss();
            switch (msg.what) {
                case 0:
                    showData();
                    break;
                case 2:
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Builds fresh adapters from the current shouyeData on every successful reply. Any exception,
     * such as a missing list, is swallowed and leaves the remaining widgets as they were.
     */
    private void showData() {
        // 课程适配器进行数据的处理加载
        try {
            adapter_course = new KeChengAdapter(shouyeData.getData()
                    .getBestcourse());
            gridview_course.setAdapter(new KeChengAdapter(shouyeData.getData()
                    .getBestcourse()));
            adapter_course2 = new KeChengAdapter(shouyeData.getData()
                    .getFreecourse());
            gridview_course2.setAdapter(new KeChengAdapter(shouyeData.getData()
                    .getFreecourse()));
            // 专家适配器进行数据的处理加载
            gridview_zhuanjia.setAdapter(new ZhuanJiaAdapter(shouyeData.getData().getTeachers()));
            // 头条动态数据处理
            longth = shouyeData.getData().getZixun().size();
            news = new String[shouyeData.getData().getZixun().size()];
            for (int i = 0; i < shouyeData.getData().getZixun().size(); i++) {
                news[i] = shouyeData.getData().getZixun().get(i).getTitle();
            }
            List<View> arr = new ArrayList<View>();
            // Inflates one item_pager view per headline title; the ticker then rotates them
            // vertically, one every 8000 ms.
            for (int i = 0; i < news.length; i++) {
                View v = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_pager, null);
                TextView textView = (TextView) v.findViewById(R.id.textView);
                textView.setText(news[i]);
                arr.add(v);
            }
            tv_topnewss.setAutoChangeTime(8000L);
            tv_topnewss.setViewList(arr);
            tv_topnewss.setAutoChange(true);
            tv_topnewss.setHorizontal(false);
        } catch (Exception e) {
        }
    }

    /**
     * Backs both course grids. The view references are fields that each getView call overwrites
     * with the cell it is building.
     */
    public class KeChengAdapter extends BaseAdapter {
        private Context context;
        private ImageView imv_coursepic, imv_free;
        private TextView tv_couser, tv_seenum;
        private LayoutInflater mlayoutInflater;
        private List<ShouYeM.ShouYeCourse> list = new ArrayList<>();
        private String free;

        public KeChengAdapter(List<ShouYeM.ShouYeCourse> list) {
            super();
            this.list = list;
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // Inflates a new cell on every call instead of reusing the recycled view, so each cell
            // starts from layout defaults. That is why the free badge below needs only a branch
            // that shows it.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.gridview_course_layout, null);
            imv_coursepic = (ImageView) view.findViewById(R.id.imv_coursepic);
            imv_free = (ImageView) view.findViewById(R.id.imv_free);
            tv_couser = (TextView) view.findViewById(R.id.tv_couser);
            tv_seenum = (TextView) view.findViewById(R.id.tv_seenum);
            // The course's image path is relative and is appended to the shared picture base;
            // ImageLoader fills the ImageView once the picture is available.
            String url = HttpIp.Img_Path_pic + list.get(position).getImage();
            mImageLoader.DisplayImage(url, imv_coursepic, false);
            free = list.get(position).getFree();
            // Only the value "1" shows the free badge; any other value leaves the layout's default
            // visibility.
            if (free.equals("1")) {
                imv_free.setVisibility(View.VISIBLE);
            }
            tv_couser.setText(list.get(position).getName());
            tv_seenum.setText(list.get(position).getClickNum());
            return view;
        }
    }

    /**
     * Backs the teacher grid with the same pattern: a new cell per call, with the picture from
     * pic_path and the name as the label.
     */
    public class ZhuanJiaAdapter extends BaseAdapter {
        private ImageView imv_zj;
        private TextView tv_zj;
        private List<ShouYeM.ShouYeTeacher> list = new ArrayList<>();
        private LayoutInflater mlayoutInflater;

        public ZhuanJiaAdapter(List<ShouYeM.ShouYeTeacher> list) {
            super();
            this.list = list;
            mlayoutInflater = LayoutInflater.from(getActivity());
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Uses the inflater captured in the constructor, which requires the fragment to be
            // attached when the adapter is built.
            View v = mlayoutInflater.inflate(R.layout.gridview_zhuanjia_layout,
                    null);
            imv_zj = (ImageView) v.findViewById(R.id.imv_zj);
            tv_zj = (TextView) v.findViewById(R.id.tv_zj);
            String url = HttpIp.Img_Path_pic + list.get(arg0).getPic_path();
            mImageLoader.DisplayImage(url, imv_zj, false);
            tv_zj.setText(list.get(arg0).getName());
            return v;
        }
    }

    // -----------------轮播图-----------------------

    // 网络加载图片
    private void getlunbo() {
        // Shown with an empty message and dismissed by handler_save on any reply code, including
        // failure.
        pd_upload = new ProgressDialog(getActivity());
        pd_upload.setMessage("");
        pd_upload.show();

        new Thread() {

            @Override
            public void run() {

                try {
                    // Posts to the banner address with null parameters, unlike getData, which
                    // passes an empty map.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_BaseNew
                            + "banner", null);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        LunBoData = gson.fromJson(jsonStr, LunBoM.class);
                        if (LunBoData.getRet().equals("200")) {
                            if (LunBoData.getData().getCode().equals("0")) {
                                handler_save.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = LunBoData.getData().getMsg();
                                handler_save.sendMessage(msg);
                            }
                        } else {
                            handler_save.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    handler_save.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses on every code, so a failure (code 1) simply leaves the banner area without
            // pages.
            if (pd_upload.isShowing())
                pd_upload.dismiss();

            switch (msg.what) {
                case 0:
                    showLunBo();
                    break;
                case 2:
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;

            }

        }
    };

    /**
     * Number of banner pages, set by showLunBo. It is the divisor for the auto-scroll index and
     * stays 0 until the first banner reply is shown.
     */
    private int count = 0;
    /**
     * Grows by one on every scroll tick and is never reset; the modulo in handler_SCroller maps it
     * back onto a page.
     */
    int index = 0;

    /**
     * Each message 1 advances the pager and posts the next one, forming a loop that runs until
     * onDestroyView removes the pending message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_SCroller = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case 1:

                    try {
                        index++;
                        // With count 3 and index starting at 0, successive ticks show pages 1, 2,
                        // then 3 % 3 = 0, wrapping to the first page. With count 0 the modulo
                        // throws, the catch swallows it and no next tick is posted, so the loop
                        // ends.
                        vp_lunbo.setCurrentItem(index % count);
                        // Posted only after a successful page change, so later ticks arrive 4000
                        // ms apart.
                        handler_SCroller.sendEmptyMessageDelayed(1, 4000);
                    } catch (Exception e) {
                    }
                    break;
            }
        }

    };

    /**
     * Copies each info entry's url into imgurls and then urls, and sets count to the number of
     * entries. It then builds one page view and one dot per entry, installs the adapter and page
     * listener, and schedules the first tick. An exception anywhere here is swallowed before the
     * tick is posted, so the banner then never auto-scrolls.
     */
    private void showLunBo() {
        try {
            imgurls = new String[LunBoData.getData().getInfo().size()];
            weburls = new String[LunBoData.getData().getInfo().size()];
            for (int i = 0; i < LunBoData.getData().getInfo().size(); i++) {
                imgurls[i] = LunBoData.getData().getInfo().get(i).getUrl();
            }

            count = imgurls.length;
            urls = new String[count];
            for (int i = 0; i < count; i++) {
                urls[i] = imgurls[i];
            }

            indicator_imgs = new ImageView[count];

            // 循环放到布局里
            List<View> list = new ArrayList<View>();
            inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < count; i++) {
                // Each page is a new view from the item layout; the picture is added to it later,
                // in instantiateItem.
                item = inflater.inflate(R.layout.item, null);
                ((TextView) item.findViewById(R.id.text_view)).setText("第 " + i
                        + " 个 viewPager");
                list.add(item);
            }
            // 初始化小圆点
            initIndicator();
            // indicator_imgs must be filled before the listener is installed, since onPageSelected
            // dereferences every entry.
            adapter = new MyAdapter(list);
            vp_lunbo.setAdapter(adapter);
            vp_lunbo.setOnPageChangeListener(new MyListener());
            // The first advance comes 5000 ms after the banner appears; handler_SCroller then
            // continues at 4000 ms.
            handler_SCroller.sendEmptyMessageDelayed(1, 5000);
        } catch (Exception e) {
        }
    }

    /**
     * Page views are created once in showLunBo and kept in mList. The same View object serves as
     * both the page's key and its view, which isViewFromObject checks by identity.
     */
    private class MyAdapter extends PagerAdapter {
        private List<View> mList;
        private LinearLayout re_image;
        private int screenWidth;

        public MyAdapter(List<View> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Detaches the cached page view; instantiateItem later adds the same object back when
            // the page is needed again.
            container.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Finds the page's ImageView, resolves its picture address, starts an asynchronous
         * download into it and attaches the page to the container. The returned key is the page
         * view itself.
         */
        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = mList.get(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // 设置广告图片
            image = (ImageView) view.findViewById(R.id.image);
            // this page's own picture view, for the picture that arrives later
            final ImageView image = ShouYeFragment.this.image;

            String url;
            if (urls[position].contains("http://")) {
                url = urls[position];
            } else {
                url = HttpIp.Img_Path_pic + urls[position];
            }
            // The callback sets the downloaded bitmap as the page's background, or the bundled
            // banner drawable when the bitmap is null. Any exception inside the callback is
            // swallowed.
            asyncImageLoader.downloadImage(url, true,
                    new ImageCallback() {
                        private double hei;
                        private int screenWidth;

                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            try {
                                if (bitmap != null) {

                                    BitmapDrawable bd = new BitmapDrawable(
                                            getActivity().getResources(), bitmap);
                                    image.setBackgroundDrawable(bd);
                                } else {
                                    image.setBackgroundResource(R.drawable.banner);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
            );

            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });

            // addView throws when the view already has a parent, so removing it first lets the
            // same cached view be attached again.
            container.removeView(mList.get(position));
            container.addView(mList.get(position));

            return mList.get(position);
        }
    }

    /**
     * Only onPageSelected does work; it keeps the dot row in step with the shown page, whether the
     * change came from a swipe or from the timer.
     */
    private class MyListener implements OnPageChangeListener {
        private ImageView imgView;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // 设置圆圈点点的背景
            for (int i = 0; i < indicator_imgs.length; i++) {
                indicator_imgs[i].setBackgroundResource(R.drawable.yuan3);
            }
            // The selected position runs from 0 to count - 1, matching the dot indices built in
            // initIndicator.
            indicator_imgs[arg0].setBackgroundResource(R.drawable.yuan_01);

        }

    }

    /**
     * Creates count dots into indicator_imgs, which showLunBo must already have sized to count.
     * The first dot gets the selected look because the pager starts at page 0.
     */
    private void initIndicator() {
        for (int i = 0; i < count; i++) {
            ImageView imgView = new ImageView(getActivity());

            // Sizes are raw pixels: a 15×15 dot with 7 px on the left and right and 10 px above
            // and below.
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                    15, 15);
            params_linear.setMargins(7, 10, 7, 10);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;
            if (i == 0) {
                indicator_imgs[i].setBackgroundResource(R.drawable.yuan_01);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.yuan3);
            }
            ((ViewGroup) vl).addView(indicator_imgs[i]);
        }
    }
}
