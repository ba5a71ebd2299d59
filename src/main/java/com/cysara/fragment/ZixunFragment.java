/*
 * Shows a paged news list that loads more items when pulled from the bottom, and opens a detail
 * screen for a tapped row. Each load runs getData on a worker thread, which posts a numbered
 * result to handler_get. On success showData appends the page to Temp_List, which both the adapter
 * and the click listener index, and only then is the page counter ye advanced. Html2Text turns
 * each item's markup into the plain text shown under its title. onCreateView resets the list, the
 * counter and the adapter before init and getData, so each new view starts from page 1.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.tangsongyuanming.NewsXQActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.NewLvBean;
import com.cysara.domain.ZiXunListM;
import com.cysara.share.HttpIp;
import com.cysara.util.Http_Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ZixunFragment extends Fragment {

    private View v;
    private AsyncImageLoader asyncImageLoader;
    private PullToRefreshListView lv_news;
    private NewLvAdapter adapter;
    /**
     * Last parsed response. The worker thread in getData writes it before posting message 0, and
     * showData reads it later when the handler runs.
     */
    private ZiXunListM ZiXunListData;
    private DisplayImageOptions options;
    private List<NewLvBean> list;
    private String titl;
    private String con;
    private ProgressDialog pd_get;
    /**
     * Page number sent with the next request. It starts at 1 and rises only after a page is shown,
     * so a failed load asks for the same page again on the next pull.
     */
    private int ye = 1;
    private String id;
    private String clickTimes;
    /**
     * Turns worker-thread results into UI changes. Every message closes the dialog and the pull
     * animation. 0 shows the page and advances ye, and 2 shows the server's msg text as a toast. 1
     * (empty reply, other ret or exception) has no case, so it does nothing more.
     */
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (pd_get.isShowing())
                pd_get.dismiss();
            lv_news.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    showData();
                    ye++;
                    break;
                case 2:
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;
            }
        }

    };
    /**
     * Every item loaded so far, in page order. The adapter reads it for rows and the click
     * listener reads it for the chosen article, so both see the same indexes.
     */
    private List<ZiXunListM.ZiXUnListInfo> Temp_List = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.zixun_fragment_layout, null);
        // A pager makes the view again when it comes back to it: the new list starts again from page 1.
        Temp_List.clear();
        ye = 1;
        adapter = null;
        Http_Tools.getTenementOptions();
        init();
        getData();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void init() {
        asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
        lv_news = (PullToRefreshListView) v.findViewById(R.id.lv_news);
        // Pulling works from the end only, so each pull fetches the next page rather than
        // reloading the first.
        lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2,
                                    long i) {
                Intent intent = new Intent(getActivity(), NewsXQActivity.class);
                // Positions here run one ahead of Temp_List, so position 1 maps to index 0.
                id = Temp_List.get(arg2 - 1).getArticleId();
                clickTimes = Temp_List.get(arg2 - 1).getClickTimes();
                intent.putExtra("articleId", id);
                intent.putExtra("clickTimes", clickTimes);
                intent.putExtra("Type", "1");
                startActivity(intent);
            }
        });

        lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
    }

    /**
     * Strips markup to plain text. Script and style blocks go first, together with their contents,
     * then every remaining tag, then &nbsp; becomes a space. For example
     * "<p>a&nbsp;b</p><script>x()</script>" gives "a b". Any exception, such as a null input,
     * returns "".
     */
    public static String Html2Text(String inputString) {
        String htmlStr = inputString; //含html标签的字符串
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;

        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
            String regEx_html = "<([^>]*)>"; //定义HTML标签的正则表达式
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            // Script and style blocks are removed before the generic tag pass. If that pass ran
            // first, it would strip only their tags and leave code such as x() in the text.
            htmlStr = m_script.replaceAll(""); //过滤script标签

            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); //过滤style标签

            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll("").replaceAll("&nbsp;", " "); //过滤html标签

            textStr = htmlStr;

        } catch (Exception e) {
        }

        return textStr;
    }

    public void getData() {
        pd_get = new ProgressDialog(getActivity());
        pd_get.setMessage("资讯获取数据中...");
        // Each request makes a new dialog, and the handler dismisses whichever one pd_get points
        // to when the result arrives.
        pd_get.show();
        new Thread() {
            public void run() {
                try {
                    // 参数赋值
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("pagnume", ye);

                    // The page number is sent in the pagenum query parameter of the URL.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.ZiXunList + "?pagenum=" + ye, null);
                    System.out.println(jsonStr);
                    // 解析服务器响应的内容[json]

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        ZiXunListData = gson.fromJson(jsonStr, ZiXunListM.class);
                        // Success needs both the outer ret "200" and the inner code "0". A
                        // non-zero code carries a message for the user, while any other ret is
                        // handled like an empty reply.
                        if (ZiXunListData.getRet().equals("200")) {
                            if (ZiXunListData.getData().getCode().equals("0")) {
                                handler_get.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = ZiXunListData.getData().getMsg();
                                handler_get.sendMessage(msg);
                            }
                        } else {
                            handler_get.sendEmptyMessage(1);
                        }

                    }
                } catch (Exception e) {
                    // Network or parse errors, including a null ret or data object, end in message
                    // 1, so the dialog still closes.
                    handler_get.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private void showData() {
        try {
            if (ZiXunListData != null) {
                Temp_List.addAll(ZiXunListData.getData().getInfo());

                titl = ZiXunListData.getData().getInfo().get(0).getTitle();
                con = ZiXunListData.getData().getInfo().get(0).getTxtContent();

            }

            // The adapter is made when the first page is shown. Later pages only append to the
            // same Temp_List and ask the existing adapter to redraw.
            if (adapter == null) {
                adapter = new NewLvAdapter();
                lv_news.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adapter over the fragment's Temp_List, so its count grows as pages are appended without
     * making a new instance.
     */
    public class NewLvAdapter extends BaseAdapter {
        private ImageLoader mImageLoader;

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        public NewLvAdapter() {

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

        @Override
        public View getView(int arg0, View convertView, ViewGroup parent) {
            // Rows are inflated only when the list offers no view to reuse. The lookups below run
            // on every call either way.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.news_xlistview_layout, null);

            }
            ImageView imv_news = (ImageView) convertView
                    .findViewById(R.id.imv_news);
            TextView tv_news_title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            TextView tv_news_content = (TextView) convertView
                    .findViewById(R.id.tv_news_content);

            TextView tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);

            // The item's picture value is appended to the fixed image base to give the full URL
            // that the loader fetches.
            String url = HttpIp.Img_Path_pic + Temp_List.get(arg0).getPicture();
            mImageLoader.DisplayImage(url, imv_news,
                    false);
            tv_news_title.setText(Temp_List.get(arg0).getTitle());
            content = Temp_List.get(arg0).getTxtContent();
            con1 = Html2Text(content);
            // When the text holds the break-and-tab sequence, every such run is removed, the
            // result is trimmed and eight spaces go in front as a first-line indent. Other text is
            // shown as Html2Text returned it.
            if (con1.contains("\r\n\t")) {
                connString = con1.replaceAll("\r\n\t", "");
                tv_news_content.setText("        " + connString.trim());
            } else {
                tv_news_content.setText(con1);
            }

            time = Temp_List.get(arg0).getCreateDate();
            // createDate must hold at least ten characters, and only the first ten are kept. A
            // yyyy-MM-dd HH:mm:ss value therefore shows as just yyyy-MM-dd.
            tim = time.substring(0, 10);
            tv_time.setText(tim);

            return convertView;
        }

        public class ViewHolder {
            public ImageView imv_news;
            public TextView tv_news_title;
            public TextView tv_news_content;
            public TextView tv_time;

        }

        /**
         * Scratch values that getView overwrites for each row. Nothing in them carries over
         * between rows.
         */
        private String time;
        private String tim;
        private String content;
        private String con1;
        private String connString;
    }


}
