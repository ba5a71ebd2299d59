/*
 * Searches experts by name and lists them with pull-up paging that appends each new page. The
 * search button trims and stores the query, resets the page counter ye to 0 and empties the list.
 * search then posts the page and name on a worker thread, parses the JSON into SearchZjData and
 * sends handler_search code 0 for rows, 2 for none and 1 for failures. Code 0 advances ye and
 * appends the rows through showData. Tapping a row opens the expert's detail screen with that
 * expert's id.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.SearchZjM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchZjActivity extends BaseActivity {

    private PullToRefreshListView lv_morezj;

    private ImageLoader mImageLoader;
    private BaseAdapter adapter;
    /**
     * Starts at 1, so a pull-up before any search asks for page 1 with a null name. Each accepted
     * search sets it to 0.
     */
    private int ye = 1;
    private EditText ed_searchzj;
    private ImageView img_searchzj;
    /**
     * Query of the last accepted search. Pull-ups reuse it, so editing the box without pressing
     * search does not change what they fetch.
     */
    private String zjnameOrSeNameOrSubName;
    private ProgressDialog pd_search;
    private SearchZjM SearchZjData;

    /**
     * Every reply closes the dialog and ends the pull-up spinner; code 1 does nothing more.
     */
    private Handler handler_search = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (pd_search.isShowing()) {
                pd_search.dismiss();
            }
            lv_morezj.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // ye is advanced only here, after each non-empty page: a search sends pagenum 0
                    // and the next pull-up sends 1.
                    ye = ye + 1;
                    showData();
                    break;
                // An empty page only shows a toast and ye stays put, so the next pull-up asks for
                // the same page again. For example, after pages 0 and 1 ye is 2, and an empty
                // reply leaves it at 2.
                case 2:
                    PromptManager.showToast(SearchZjActivity.this,
                            (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private AsyncImageLoader asyncImageLoader;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchzj_layout);
        changTitle("搜索专家");
        // The activity's own ImageLoader; rows are drawn with the adapter's separate instance.
        mImageLoader = new ImageLoader(SearchZjActivity.this);
        asyncImageLoader = AsyncImageLoader.getInstance(this);
        back();
        init();
    };

    List<SearchZjM.SearchZjInfo> searchzjList = new ArrayList<>();

    public void init() {

        ed_searchzj = (EditText) findViewById(R.id.ed_searchzj);
        lv_morezj = (PullToRefreshListView) findViewById(R.id.lv_searchmorezj);
        lv_morezj.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_morezj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String zj_id;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent2 = new Intent(SearchZjActivity.this,
                        ZhuanJiaXQActivity.class);
                // position 0 is the pull-to-refresh header
                zj_id = searchzjList.get(position - 1)
                        .getId();
                intent2.putExtra("id", zj_id);
                startActivity(intent2);
            }
        });
        // A pull-up fetches page ye with the stored query, and showData appends the rows.
        lv_morezj.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                search();

            }

        });
        asyncImageLoader = AsyncImageLoader.getInstance(this);
        img_searchzj = (ImageView) findViewById(R.id.img_searchzj);
        img_searchzj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text is stored so that later pull-ups repeat the same query. Blank
                // input is refused without touching the list or the counter.
                zjnameOrSeNameOrSubName = ed_searchzj.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(zjnameOrSeNameOrSubName)) {
                    PromptManager.showToast(SearchZjActivity.this, "请填写搜索关键词");
                } else {
                    ye = 0;
                    searchzjList.clear();
                    // the list lets go of the earlier experts at once, so a search that finds
                    // nothing leaves no row to tap
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    search();
                }

            }
        });

    }

    /**
     * Posts pagenum ye and name. A non-empty data.info gives code 0, an empty one gives code 2
     * with "没有数据", and an empty body or any exception, such as a missing data object, gives code
     * 1.
     */
    private void search() {
        pd_search = new ProgressDialog(this);
        pd_search.setMessage("获取数据中...");
        pd_search.show();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("pagenum", ye);
                    params.put("name", zjnameOrSeNameOrSubName);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Searchzj,
                            params);
                    System.out.println(jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_search.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        SearchZjData = gson.fromJson(jsonStr,
                                SearchZjM.class);
                        if (SearchZjData.getData().getInfo().size() > 0)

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

    /**
     * Appends rather than replaces, so the list grows by one page per successful reply, and only
     * the search button starts it over. For example, if pages 0 and 1 return 10 rows each, the
     * list holds 20 rows and ye is 2.
     */
    private void showData() {

        if (SearchZjData != null) {
            searchzjList.addAll(SearchZjData.getData().getInfo());

        }

        // Created and set on the list with the first data. Later pages only notify it, because
        // MoreZjAdapter reads searchzjList directly.
        if (adapter == null) {
            adapter = new MoreZjAdapter();
            lv_morezj.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Row views are recycled through a ViewHolder kept in the view's tag, so the child lookups run
     * only once per inflated row.
     */
    public class MoreZjAdapter extends BaseAdapter {
        private ImageView imv_zjtou;
        private ImageLoader mImageLoader;

        /**
         * Each adapter builds its own ImageLoader, which getImageLoader returns.
         */
        public MoreZjAdapter() {
            mImageLoader = new ImageLoader(SearchZjActivity.this);
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            return searchzjList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchzjList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchZjActivity.this)
                        .inflate(R.layout.morezj_listview, null);

                holder.imv_zjtou = (ImageView) convertView
                        .findViewById(R.id.imv_zjtou);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_morezj_1 = (TextView) convertView
                        .findViewById(R.id.tv_morezj_1);
                holder.tv_morezj_2 = (TextView) convertView
                        .findViewById(R.id.tv_morezj_2);
                holder.tv_morezj_content = (TextView) convertView
                        .findViewById(R.id.tv_morezj_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // The picture URL is the shared picture base path followed by the row's pic_path, and
            // it is handed to the loader with the holder's image view on every call.
            String url = HttpIp.Img_Path_pic
                    + searchzjList.get(position).getPic_path();
            mImageLoader.DisplayImage(url, holder.imv_zjtou, false);

            // Name, education and career fill three of the holder's four text views.
            holder.tv_name.setText(searchzjList.get(position).getName());
            holder.tv_morezj_1.setText(searchzjList.get(position)
                    .getEducation());
            holder.tv_morezj_content.setText(searchzjList.get(position)
                    .getCareer());

            return convertView;
        }

        /**
         * Holds the child views found once, when the row is inflated.
         */
        public class ViewHolder {
            public TextView tv_name;
            public TextView tv_morezj_1;
            public TextView tv_morezj_2;
            public TextView tv_morezj_content;
            public ImageView imv_zjtou;

        }

        ;
    }
}
