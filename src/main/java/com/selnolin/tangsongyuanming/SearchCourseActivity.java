/*
 * Drives a course search screen that first shows a batch of suggested keywords, then a grid of
 * courses matching a typed or tapped keyword. Each request runs on a new thread that posts
 * parameters, parses the JSON reply with Gson into a field, and sends a code to a main-thread
 * Handler: 0 for data, 2 for a toast message, and 1 otherwise, which only closes the progress
 * dialog. The keyword batch and the course results share one page counter. The search button's
 * label also holds state: "搜索" runs a search, and "取消" (set after every search reply) returns to
 * the keywords.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.KeChengListM;
import com.cysara.domain.SearchCourseM;
import com.cysara.domain.SearchCourseNewM;
import com.cysara.share.HttpIp;
import com.cysara.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One layout holds both the keyword view (re_keyword with gv_searchcourse) and the course results
 * (lv_searchcouese), and the code switches between them by visibility. Each search reply and the
 * cancel branch show one set and hide the other, or hide both.
 */
public class SearchCourseActivity extends BaseActivity {

    private AsyncImageLoader asyncImageLoader;

    private ProgressDialog pd_get;
    private CustomGridView gv_searchcourse;
    private EditText ed_searchcourse;
    private PullToRefreshGridView lv_searchcouese;
    /**
     * One-based page shared by both requests: getKeywordData sends it as page and search sends it
     * as pagenum. A keyword tap and either branch of the search button reset it to 1, while a
     * pull-up and the batch button add 1.
     */
    private int page = 1;
    private String keyword;
    private TextView tv_sousuo;

    /**
     * Last parsed keyword reply, written on the worker thread and read by showData after code 0.
     */
    SearchCourseNewM SearchCourseNewData;
    private KeyWordAdapter adapter;
    private KeyWordAdapter adapter_keyword;
    private RelativeLayout re_keyword;
    private String clickTimes;
    private int longth;

    /**
     * Receives the outcome of getKeywordData on the main thread. The dialog is dismissed before
     * the switch, so codes other than 0 and 2 still end the wait.
     */
    private Handler handler_get = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }

            switch (msg.what) {
                case 0:
                    showData();
                    break;
                case 2:
                    PromptManager.showToast(SearchCourseActivity.this,
                            (String) msg.obj);
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * Backing list of KeyWordAdapter. showData replaces its contents rather than appending, so
     * each batch shows only the newest keywords.
     */
    private List<SearchCourseNewM.SearchCourseNewInfo> Temp_List = new ArrayList<>();
    private TextView tv_change;
    private int Iid;

    /**
     * init must run before getKeywordData, because showData, reached through the handler, uses
     * gv_searchcourse.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        back();
        init();
        getKeywordData();
    };

    @Override
    protected void onResume() {
        super.onResume();
        // searchList is filled only by showcourseData and cleared by either branch of the search
        // button. So coming back from a course detail reruns the current text at the current page
        // while results are up, and reloads nothing on the keyword view.
        if (searchList.size() != 0) {
            search();
        }
    }

    public void init() {
        asyncImageLoader = AsyncImageLoader.getInstance(this);

        lv_searchcouese = (PullToRefreshGridView) findViewById(R.id.lv_newsearch);
        // Only pull-up from the end is enabled, and it is used as "next page", not as a reload.
        lv_searchcouese.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_searchcouese.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes searchList directly, the same list KeChengAdapter draws
                // from, and the id extra is that row's course id.
                Intent intent = new Intent(SearchCourseActivity.this,
                        FenleiQXActivity.class);
                intent.putExtra("id", searchList.get(position)
                        .getId());
                startActivity(intent);

            }
        });
        lv_searchcouese.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // times = 2 tells handler_search that this request came from a pull-up, so an
                // empty page rolls the counter back instead of hiding the list. For example, with
                // page 3 shown a pull-up asks for 4; if 4 is empty, page returns to 3. A non-empty
                // page 4 replaces the grid contents, because showcourseData does not append.
                page = page + 1;
                times = 2;
                search();
            }
        });

        re_keyword = (RelativeLayout) findViewById(R.id.re_keyword);

        ed_searchcourse = (EditText) findViewById(R.id.ed_searchcourse);
        gv_searchcourse = (CustomGridView) findViewById(R.id.gv_searchcourse);
        gv_searchcourse.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_searchcourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The keyword goes into the edit text because search reads its query from the box,
                // not from the keyword field.
                keyword = Temp_List.get(position).getKeyword();
                ed_searchcourse.setText(keyword);
                // a keyword starts a new search at the first page ("换一批" moves the shared counter)
                page = 1;
                search();
            }
        });

        tv_sousuo = (TextView) findViewById(R.id.tv_sousuo);
        tv_sousuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty text is refused only in search mode; in cancel mode the button works
                // whatever the box holds.
                if (ed_searchcourse.getText().toString().equals("")
                        && tv_sousuo.getText().toString().equals("搜索")) {
                    PromptManager.showToast(SearchCourseActivity.this,
                            "请输入要搜索的课程关键字");

                } else {
                    // Cleared in both modes, which also keeps onResume from repeating a search.
                    searchList.clear();
                    if (tv_sousuo.getText().toString().equals("搜索")) {
                        page = 1;
                        search();
                    } else {
                        gv_searchcourse.setVisibility(View.VISIBLE);
                        lv_searchcouese.setVisibility(View.GONE);
                        re_keyword.setVisibility(View.VISIBLE);
                        tv_sousuo.setText("搜索");
                        ed_searchcourse.setText("");
                        page = 1;
                    }
                }
            }
        });

        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the counter is shared with search, the next batch starts from wherever
                // the last search or cancel left it. For example, after a cancel (page 1) this
                // asks for page 2.
                page = page + 1;
                getKeywordData();
            }
        });
    }

    public void getKeywordData() {
        // A new dialog is made for each call; pd_get refers to the latest one, which handler_get
        // dismisses.
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();

        new Thread() {

            public void run() {

                try {

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Only the page is sent; the reply carries the keywords under data.info.
                    params.put("page", page);

                    String jsonStr = NetUtils.sendByClientPost(
                            HttpIp.SearchCourse, params);
                    System.out.println(jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        SearchCourseNewData = gson.fromJson(jsonStr,
                                SearchCourseNewM.class);
                        // Success needs both an outer ret of "200" and a data.code of "0". A
                        // different code sends the server's data.msg to be toasted, and any other
                        // ret ends as code 1.
                        if (SearchCourseNewData.getRet().equals("200")) {

                            if (SearchCourseNewData.getData().getCode().equals(
                                    "0")) {
                                handler_get.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = SearchCourseNewData.getData().getMsg();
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
     * Runs on the main thread after code 0. Any exception thrown while reading the reply or
     * updating the adapter is caught and ignored.
     */
    private void showData() {
        try {
            if (SearchCourseNewData != null) {
                Temp_List.clear();
                Temp_List.addAll(SearchCourseNewData.getData().getInfo());
            }
            // The adapter is created once, on the first data. Later batches only notify it,
            // because it reads Temp_List directly.
            if (adapter == null) {
                adapter = new KeyWordAdapter();
                gv_searchcourse.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Last parsed search reply: search writes it on the worker thread, and handler_search and
     * showcourseData read it.
     */
    private SearchCourseM searchData;
    /**
     * Rows shown in the result grid; the item click and onResume also read it.
     */
    List<KeChengListM.KeChengListInfo> searchList = new ArrayList<>();
    /**
     * Set to 2 by a pull-up. It goes back to 1 only when that pull-up's page comes back empty, so
     * after a successful pull-up it stays 2 for later replies.
     */
    private int times;
    private String titl;
    private String id;
    private String con;
    private ProgressDialog pd_search;
    /**
     * Every reply, including code 1, switches the button label to "取消" and ends the pull-up
     * spinner, so from then on the button acts as cancel.
     */
    private Handler handler_search = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (pd_search.isShowing()) {
                pd_search.dismiss();
            }
            tv_sousuo.setText("取消");
            lv_searchcouese.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // search sends code 0 only when info is non-empty, so this branch handles a
                    // reply whose total is the string "0" even though rows came back. The result
                    // list is made visible but not refilled.
                    if (searchData.getTotal().equals("0")) {
                        lv_searchcouese.setVisibility(View.VISIBLE);
                        gv_searchcourse.setVisibility(View.GONE);
                        re_keyword.setVisibility(View.GONE);
                        PromptManager.showToast(SearchCourseActivity.this,
                                (String) msg.obj);
                    } else {
                        lv_searchcouese.setVisibility(View.VISIBLE);
                        gv_searchcourse.setVisibility(View.GONE);
                        re_keyword.setVisibility(View.GONE);
                        showcourseData();
                    }

                    break;
                case 2:
                    // A pull-up that found no rows keeps the grid and its current rows visible.
                    // Resetting times to 1 makes the next empty reply count as a fresh search.
                    if (times == 2) {
                        // the page that was not there is not counted, so a re-search on return
                        // asks for the page still shown
                        page = page - 1;
                        gv_searchcourse.setVisibility(View.GONE);
                        re_keyword.setVisibility(View.GONE);
                        lv_searchcouese.setVisibility(View.VISIBLE);
                        PromptManager.showToast(SearchCourseActivity.this,
                                (String) msg.obj);
                        times = 1;
                    } else {
                        // A fresh search found nothing, so neither the results nor the keywords
                        // stay visible. The button, now labelled "取消", brings the keywords back.
                        gv_searchcourse.setVisibility(View.GONE);
                        re_keyword.setVisibility(View.GONE);
                        lv_searchcouese.setVisibility(View.GONE);
                        PromptManager.showToast(SearchCourseActivity.this,
                                (String) msg.obj);
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Sends the text of ed_searchcourse as nameOrSeNameOrSubName, "100" as num and the shared page
     * as pagenum. A non-empty info list gives code 0, an empty one gives code 2 with "没有数据", and
     * an empty body or any exception gives code 1.
     */
    private void search() {
        pd_search = new ProgressDialog(this);
        pd_search.setMessage("获取数据中...");
        pd_search.show();

        new Thread() {
            private String nameOrSeNameOrSubName;

            public void run() {
                try {
                    // The query is read when the thread runs, so pull-ups and onResume also use
                    // whatever the box holds at that moment.
                    nameOrSeNameOrSubName = ed_searchcourse.getText().toString();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("num", "100");
                    params.put("pagenum", page);
                    params.put("nameOrSeNameOrSubName", nameOrSeNameOrSubName);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Search,
                            params);
                    System.out.println(jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_search.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        searchData = gson.fromJson(jsonStr, SearchCourseM.class);
                        if (searchData.getInfo().size() > 0)

                        {
                            handler_search.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = "没有数据";
                            handler_search.sendMessage(msg);
                        }

                    }

                } catch (Exception e) {
                    handler_search.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    ;
    private KeChengAdapter adapter_course;

    /**
     * Replaces rather than appends, so each page, whether from a new search or a pull-up, is shown
     * alone.
     */
    private void showcourseData() {
        searchList.clear();
        searchList.addAll(searchData.getInfo());
        // Built once, on the first results; after that it is only notified, because it reads
        // searchList directly.
        if (keadapter == null) {
            keadapter = new KeChengAdapter();
            lv_searchcouese.setAdapter(keadapter);
        } else {
            keadapter.notifyDataSetChanged();
        }
    }

    KeChengAdapter keadapter;
    /**
     * Draws one result cell per entry of searchList, reusing convertView when the grid passes one
     * in.
     */
    public class KeChengAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = LayoutInflater
                        .from(SearchCourseActivity.this).inflate(
                                R.layout.gridview_course_layout, null);
            }
            final ImageView imv_coursepic = (ImageView) convertView
                    .findViewById(R.id.imv_coursepic);
            // the cell waits for the picture of the course it shows now, not of one it showed before
            imv_coursepic.setTag(HttpIp.Img_Path_pic + searchList.get(position).getImage());
            TextView tv_couser = (TextView) convertView
                    .findViewById(R.id.tv_couser);
            TextView tv_seenum = (TextView) convertView
                    .findViewById(R.id.tv_seenum);

            asyncImageLoader.downloadImage(HttpIp.Img_Path_pic + searchList.get(
                    position).getImage(), new AsyncImageLoader.ImageCallback() {
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (!imageUrl.equals(imv_coursepic.getTag())) {
                        return;
                    }
                    // A null bitmap from the loader puts the banner drawable in the cell instead.
                    if (bitmap == null) {
                        imv_coursepic.setImageResource(R.drawable.banner);
                    } else {
                        imv_coursepic.setImageBitmap(bitmap);
                    }

                }
            });

            // The name and click count are set on every call, so a reused cell always shows its
            // new row's text.
            tv_couser.setText(searchList.get(position).getName());
            tv_seenum.setText(searchList.get(position).getClickNum());

            return convertView;
        }
    }

    /**
     * Draws each keyword of Temp_List. convertView is not reused, so every call inflates a new
     * cell.
     */
    public class KeyWordAdapter extends BaseAdapter {

        private Context context;
        private ImageView imv_coursepic;
        private TextView tv_couser;
        private TextView tv_seenum;
        private LayoutInflater mlayoutInflater;
        private TextView tv_keywords;

        @Override
        public int getCount() {
            return Temp_List.size();
        }

        @Override
        public Object getItem(int position) {
            return Temp_List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(SearchCourseActivity.this).inflate(
                    R.layout.gridview_searchcourse, null);
            tv_keywords = (TextView) view.findViewById(R.id.tv_keywords);
            tv_keywords.setText(Temp_List.get(position).getKeyword());
            return view;
        }
    }
}
