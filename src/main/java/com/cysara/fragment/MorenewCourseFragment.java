/*
 * Shows type-3 courses in a grid that loads the next page when pulled from the end, and opens
 * FenleiQXActivity with the id of a tapped course. getData shows a dialog, posts on a new thread,
 * parses the reply into MoreCourseWelData and sends a code to handler_get. On the main thread the
 * handler closes the dialog, ends the refresh, and then either appends the page through showData
 * or toasts the server's msg. The page counter ye and the parsed reply are shared between that
 * thread and the handler.
 */
package com.cysara.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.tangsongyuanming.FenleiQXActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.Gd_shouyecourseBean;
import com.cysara.domain.MoreCourseWelM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of courses fetched with type 3, page by page. Each successful page is appended to
 * Temp_List, which backs the adapter.
 */
public class MorenewCourseFragment extends Fragment {
    private View v;
    private Gd_shouyecourserAdapter adapter;
    private List<Gd_shouyecourseBean> list = new ArrayList<Gd_shouyecourseBean>();
    private PullToRefreshGridView gv_morecourse;
    /**
     * Holds the latest parsed reply. The worker thread writes it before sending the message, and
     * showData reads it on the main thread.
     */
    private MoreCourseWelM MoreCourseWelData;
    /**
     * Replaced with a new dialog on every getData call; the handler dismisses whichever dialog the
     * field holds when the reply arrives.
     */
    private ProgressDialog pd_get;
    /**
     * Runs on the main thread. Every reply dismisses the dialog and ends the refresh animation,
     * and what 1 (empty body, non-200 ret or exception) shows nothing else. Only what 2 shows the
     * server message.
     */
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (pd_get.isShowing())
                pd_get.dismiss();
            // This ends the pull animation on the first load as well, when no pull started it.
            gv_morecourse.onRefreshComplete();
            // a page that did not load is asked for again by the next pull
            if (msg.what != 0) {
                ye--;
            }
            switch (msg.what) {
                case 0:
                    // Only this path keeps the page number, so a page counts as loaded only when
                    // showData is reached.
                    showData();
                    break;
                case 2:
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;
            }
        }

    };
    /**
     * Last loaded (or loading) page. getData increments it before each request, so the first request asks
     * for page 1.
     */
    private int ye = 0;
    /**
     * All loaded courses in page order. The adapter's count, its rows and the click handler all
     * index this list.
     */
    private List<MoreCourseWelM.MoreCourseWelInfo> Temp_List = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.morefragment_layout, null);
        init();
        getData();
        return v;
    }

    /**
     * Called once from onCreateView before the first load. It sets the pull mode and both
     * listeners.
     */
    public void init() {
        gv_morecourse = (PullToRefreshGridView) v.findViewById(R.id.gv_morecourse);
        // Only pulling from the end triggers a load; there is no pull-down reload of page 1.
        gv_morecourse.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gv_morecourse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // getData advances the page number itself
                getData();
            }
        });

        gv_morecourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), FenleiQXActivity.class);
                // The grid has no header row, so the click position indexes Temp_List directly,
                // unlike the news list.
                intent.putExtra("id", Temp_List.get(arg2).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Also called by the pull listener, so each pull creates its own dialog and its own thread.
     */
    public void getData() {
        // The dialog is shown before the thread starts, so it stays up for the whole request.
        pd_get = new ProgressDialog(getActivity());
        pd_get.setMessage("获取数据中...");
        pd_get.show();
        new Thread() {
            public void run() {
                try {
                    // Incremented on the worker thread before the request; handler_get takes it
                    // back when the request fails, so the next pull asks for the same page again.
                    ye++;
                    // 参数赋值
                    HashMap<String, Object> params = new HashMap<>();
                    // Both values go in the POST body; the course type is fixed at 3 for this
                    // screen.
                    params.put("type", 3);
                    params.put("pagenum", ye);
                    // Returns the reply body here on the worker thread, so the screen stays
                    // responsive while it waits.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.MoreCourseNewList, params);
                    System.out.println(jsonStr);
                    // 解析服务器响应的内容[json]

                    if (TextUtils.isEmpty(jsonStr)) {
                        // A null or empty body sends code 1, which rolls ye back so that the next
                        // pull retries this page.
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // Stored in the field rather than a local so that showData can read it
                        // after the handler message arrives.
                        MoreCourseWelData = gson.fromJson(jsonStr, MoreCourseWelM.class);
                        // Success needs both ret "200" and data code "0". For example, ret "200"
                        // with code "1" sends code 2 carrying the server's msg, while ret "500"
                        // sends code 1 with no text.
                        if (MoreCourseWelData.getRet().equals("200")) {
                            if (MoreCourseWelData.getData().getCode().equals("0")) {
                                handler_get.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = MoreCourseWelData.getData().getMsg();
                                handler_get.sendMessage(msg);
                            }
                        } else {
                            handler_get.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including a parse failure or a missing data object, ends
                    // as code 1, so the dialog still closes.
                    handler_get.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private void showData() {
        try {
            // Example: after pages 1 and 2 of 10 items each, Temp_List holds 20 items, and a tap
            // at position 12 opens the third item of page 2.
            if (MoreCourseWelData != null) {
                // Pages accumulate; earlier items stay in place and new ones follow them.
                Temp_List.addAll(MoreCourseWelData.getData().getInfo());
            }
            // The adapter is created on the first successful page; later pages only notify it.
            if (adapter == null) {
                // Created here on the main thread; the adapter's constructor builds its
                // ImageLoader from getActivity().
                adapter = new Gd_shouyecourserAdapter();
                gv_morecourse.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    public class Gd_shouyecourserAdapter extends BaseAdapter {
        private LayoutInflater mlayoutInflater;
        private ImageLoader mImageLoader;

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        public Gd_shouyecourserAdapter() {


            mImageLoader = new ImageLoader(getActivity());
        }

        @Override
        public int getCount() {
            return Temp_List.size();
        }

        @Override
        public Object getItem(int arg0) {
            return Temp_List.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        private ImageView imv_coursepic;
        private TextView tv_couser;
        private ImageView imv_free2;
        private TextView tv_seenum;

        @Override
        public View getView(int arg0, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused. The free badge
            // therefore starts at the layout's default visibility and only needs switching on when
            // free is "1".
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_coursenokuang_layout, null);
            imv_coursepic = (ImageView) view.findViewById(R.id.imv_coursepic);
            imv_free2 = (ImageView) view.findViewById(R.id.imv_free2);
            tv_couser = (TextView) view.findViewById(R.id.tv_couser);
            tv_seenum = (TextView) view.findViewById(R.id.tv_seenum);
            // The course's image value is appended to Img_Path_pic, the same prefix
            // PingJiaNewAdapter uses for avatars.
            String url = HttpIp.Img_Path_pic + Temp_List.get(arg0).getImage();
            mImageLoader.DisplayImage(url, imv_coursepic,
                    false);
            free = Temp_List.get(arg0).getFree();
            // For example, free "0" or "2" leaves the badge as inflated.
            if (free.equals("1")) {
                imv_free2.setVisibility(View.VISIBLE);
            }
            tv_couser.setText(Temp_List.get(arg0).getName());

            tv_seenum.setText(Temp_List.get(arg0).getClickNum());


            return view;
        }

        private String free;


    }
}
