/*
 * Searches courses by keyword and shows them in a grid that pages in more results when pulled up.
 * The search icon resets paging and calls search(). search() posts the keyword and page on a
 * worker thread, parses the JSON with Gson into searchData, and reports to handler_search: what 0
 * means results arrived, 1 means an empty reply or an exception, and 2 means the reply had no
 * items. On the main thread the handler closes the dialog and the pull indicator, then showData
 * merges searchData into searchList, which the adapter reads. Tapping a cell opens
 * FenleiQXActivity with that course's id.
 */
package com.selnolin.tangsongyuanming;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.KeChengListM;
import com.cysara.domain.SearchCourseM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private PullToRefreshGridView lv_morezj;
	private AsyncImageLoader asyncImageLoader;
	private EditText et_search;
	private ImageView img_search;
	/**
	 * The keyword is kept between requests, so a pull fetches more of the same search.
	 */
	String nameOrSeNameOrSubName = "";

	/**
	 * Written on the worker thread. showData reads it only after the what-0 message for that
	 * request.
	 */
	private SearchCourseM searchData;
	private KeChengAdapter adapter;

	private ProgressDialog pd_search;

	/**
	 * Page sent as pagenum. It starts at 1, a new search sets it back to 1, and each pull adds
	 * one.
	 */
	private int ye = 1;
	private LinearLayout rt_search;
	@SuppressLint("HandlerLeak")
	private Handler handler_search = new Handler() {
		// Runs on the main thread for every outcome of search(), so the dialog and the pull
		// indicator close even when nothing is shown.
		public void handleMessage(Message msg) {

			if (pd_search.isShowing())
				pd_search.dismiss();
			lv_morezj.onRefreshComplete();

			switch (msg.what) {
			case 0:
				showData();
				break;

			// An empty reply or any exception while fetching or parsing ends here, with nothing
			// shown or announced.
			case 1:
				break;

			case 2:
				PromptManager.showToast(SearchActivity.this,
						(String) msg.obj);
				break;

			}
		}
	};
	/**
	 * The adapter's backing list. It is changed only on the main thread, and the adapter is
	 * notified afterwards.
	 */
	List<KeChengListM.KeChengListInfo> searchList = new ArrayList<KeChengListM.KeChengListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_layout);
		back();
		changTitle("搜索课程");
		lv_morezj = (PullToRefreshGridView) findViewById(R.id.lv_morezj);
		// Only the bottom pull is enabled, and it loads the next page.
		lv_morezj.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		asyncImageLoader = AsyncImageLoader.getInstance(this);

		et_search = (EditText) findViewById(R.id.ed_search);
		rt_search = (LinearLayout) findViewById(R.id.rt_search);
		rt_search.setVisibility(View.VISIBLE);

		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameOrSeNameOrSubName = et_search.getText().toString().trim();
				if (TextUtils.isEmpty(nameOrSeNameOrSubName)) {
					PromptManager.showToast(SearchActivity.this, "请填写搜索关键词");
					return;
				} else {
					ye = 1;
					searchList.clear();
					// the grid lets go of the earlier results at once, so a search that finds
					// nothing leaves no cell to tap
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					search();
				}

			}
		});

		et_search = (EditText) findViewById(R.id.ed_search);

		lv_morezj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(SearchActivity.this,
						FenleiQXActivity.class);
				// position indexes searchList directly, because the adapter shows searchList's
				// items in order.
				intent.putExtra("id", searchList.get(position).getId());
				startActivity(intent);
			}

		});
		lv_morezj.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {

				// For example, a search asks for page 1, the first pull asks for page 2, and the
				// next pull asks for page 3.
				ye++;

				search();
			}

		});
	}

	private void search() {
		// A new dialog is made on each call, and the handler closes whichever one pd_search holds
		// when the reply arrives.
		pd_search = new ProgressDialog(this);
		pd_search.setMessage("获取数据中...");
		pd_search.show();
		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Asks for 100 courses per page.
					params.put("num", "100");
					params.put("pagenum", ye);
					params.put("nameOrSeNameOrSubName", nameOrSeNameOrSubName);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Search,
							params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_search.sendEmptyMessage(1);
					} else {

						Gson gson = new Gson();

						searchData = gson.fromJson(jsonStr,
								SearchCourseM.class);

						// A reply whose info list is empty becomes what 2, which toasts a message
						// and leaves the grid as it is.
						if (searchData.getInfo().size() > 0) {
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

	private void showData() {
		// the first page replaces the results, a pull's next page is added to them
		if (ye == 1) {
			searchList.clear();
		}
		searchList.addAll(searchData.getInfo());
		// The adapter is created with the first results and then kept. Later results only notify
		// it, since it reads searchList at draw time.
		if (adapter == null) {
			adapter = new KeChengAdapter();
			lv_morezj.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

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

			// A recycled cell is reused, and only a null convertView inflates a new layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.gridview_course_layout, null);
			}
			final ImageView imv_coursepic = (ImageView) convertView
					.findViewById(R.id.imv_coursepic);
			// the cell waits for the picture of the course it shows now, not of one it showed before
			imv_coursepic.setTag(HttpIp.Img_Path_pic + searchList.get(position).getImage());

			TextView tv_couser = (TextView) convertView.findViewById(R.id.tv_couser);

			TextView tv_seenum = (TextView) convertView.findViewById(R.id.tv_seenum);

			asyncImageLoader.downloadImage(HttpIp.Img_Path_pic
					+ searchList.get(position).getImage(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							// A callback whose URL differs from the tag belongs to a request made
							// before this cell was reused, so it is dropped.
							if (!imageUrl.equals(imv_coursepic.getTag())) {
								return;
							}
							// When the download yields no bitmap, the banner drawable stands in.
							if (bitmap == null) {
								imv_coursepic.setImageResource(R.drawable.banner);
							} else {
								imv_coursepic.setImageBitmap(bitmap);
							}
						}
					});

			tv_couser.setText(searchList.get(position).getName());

			tv_seenum.setText(searchList.get(position).getClickNum());

			return convertView;
		}
	}
}
