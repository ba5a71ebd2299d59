/*
 * Shows the user's collected courses in a grid that loads eight at a time from the server and
 * loads more when pulled up past the end. getData posts the user id from the "info" preferences
 * and the page counter ye on a background thread, parses the JSON reply with Gson into MySCData
 * and reports the outcome to handler_get. On the main thread, result 0 appends that page to list
 * and binds a new adapter over it. onResume starts again from page 1, which empties the list
 * first. Tapping a course opens FenleiQXActivity for a result under request code 200.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.cysara.domain.MyShouChangM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShouCangActivity extends BaseActivity {
	private PullToRefreshGridView gridview_course;
	private MyShouChangAdapter adapter;
	/**
	 * Shared by the adapter and the tap listener: a grid position is used directly as an index
	 * into this list.
	 */
	private List<MyShouChangM.MyShouChangInfo> list;
	private SharedPreferences sp;
	private TextView tv_null;
	private final int MyShouCang=6;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Written by the worker thread in getData and read by showData on the main thread, only after
	 * message 0 has been sent.
	 */
	private MyShouChangM MySCData;
	/**
	 * Replaced with a new dialog on each getData call; handler_get closes whichever one this field
	 * holds when the reply arrives.
	 */
	private ProgressDialog pd_get;
	private String backfromFen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang_layout);
		// Must exist before onResume runs getData, which clears it when ye is 1.
		list = new ArrayList<MyShouChangM.MyShouChangInfo>();
		changTitle("我的收藏");
		back();
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whenever the screen returns to the foreground, from page 1, so the pages shown
		// are not fetched and added again.
		ye = 1;
		getData();
	}

	public void init() {
		asyncImageLoader = AsyncImageLoader.getInstance(MyShouCangActivity.this);
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		gridview_course = (PullToRefreshGridView) findViewById(R.id.gridview_course_sc);
		// 设置改变监听器
		gridview_course.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridview_course.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The counter is raised before the request, so after page 1 is shown a pull asks
				// for pagenum 2, and showData appends those items to the ones already listed.
				ye++;
				getData();
			}
		});
		gridview_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyShouCangActivity.this,FenleiQXActivity.class);
				intent.putExtra("id", list.get(position).getSellId());
				intent.putExtra("Mark", "1");
				// 200 is the request code that onActivityResult checks for.
				startActivityForResult(intent, 200);
			}
		});
		tv_null = (TextView) findViewById(R.id.tv_null_sc);
		gridview_course.setEmptyView(tv_null);

	}

	/**
	 * Reads the activity's list directly rather than a copy, so whatever is in list at draw time
	 * is what the grid shows.
	 */
	public class MyShouChangAdapter extends BaseAdapter {
		private ImageView imv_free2;
		private String free;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when there is no recycled view, and its holder is kept
			// in the view's tag so later reuse skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyShouCangActivity.this).inflate(
						R.layout.gridview_coursenokuang_layout, null);
				holder.imv_coursepic = (ImageView) convertView.findViewById(R.id.imv_coursepic);
				holder.imv_free2 = (ImageView) convertView.findViewById(R.id.imv_free2);
				holder.tv_couser = (TextView) convertView.findViewById(R.id.tv_couser);
				holder.tv_seenum = (TextView) convertView.findViewById(R.id.tv_seenum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageView image = holder.imv_coursepic;
			// the cell waits for the picture of the course it shows now, not of one it showed before
			image.setTag(HttpIp.Img_Path_pic+ list.get(position).getImageURL());
			asyncImageLoader.downloadImage(HttpIp.Img_Path_pic+ list.get(position).getImageURL(),
					new AsyncImageLoader.ImageCallback() {
						public void onImageLoaded(Bitmap bitmap,String imageUrl) {
							if (!imageUrl.equals(image.getTag())) {
								return;
							}
							// A failed download shows the banner drawable instead of leaving the
							// cell blank.
							if (bitmap == null) {
								image.setImageResource(R.drawable.banner);
							} else {
								image.setImageBitmap(bitmap);
							}
						}
					});
			free = list.get(position).getFree();
			// a reused cell drops the mark of the course it showed before
			holder.imv_free2.setVisibility(View.GONE);
			// Only the exact value "1" shows the mark.
			if (free.equals("1")) {
				holder.imv_free2.setVisibility(View.VISIBLE);
			}
			holder.tv_couser.setText(list.get(position).getSellName());
			holder.tv_seenum.setText(list.get(position).getBrowseNum());
			return convertView;
		}

		public class ViewHolder {
			public ImageView imv_coursepic;
			public ImageView imv_free2;
			public TextView tv_couser;
			public TextView tv_seenum;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Every outcome closes the dialog and
	 * ends the pull indicator. Only code 0 shows data; code 1 (empty reply, non-200 err or any
	 * exception) and code 2 (server message in obj) leave the grid as it was.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			gridview_course.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showData();
				break;
			default:
				break;
			}
		};
	};
	private void showData() {
		// Appends to what is listed. Page 1 replaces the old contents only because getData already
		// cleared list for ye == 1.
		list.addAll(MySCData.getData().getInfo());
		adapter = new MyShouChangAdapter();
		gridview_course.setAdapter(adapter);
	}

	private int ye = 1;

	/**
	 * When ye is 1 it empties the list, shows a progress dialog and then sends the request on a
	 * new thread. The reply is reported to handler_get only by message code.
	 */
	private void getData() {
		if (ye== 1) {
			list.clear();
			// the grid lets go of the cells it showed, so none is left to tap if the reload fails
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		pd_get = new ProgressDialog(MyShouCangActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The user id saved under "id" in the "info" preferences, or "" if none has
					// been saved.
					params.put("userId", sp.getString("id", ""));
					// ye is read on the worker thread when the request is built.
					params.put("pagenum", ye);
					params.put("pagesize", "8");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.MySCOur,
							params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						MySCData = gson.fromJson(jsonStr,MyShouChangM.class);
						// Success needs err to be "200" and code to be "0". For example, err "200"
						// with any other code sends message 2 carrying the server's msg text.
						if (MySCData.getErr().equals("200")) {
							if (MySCData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = MySCData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// Network or parse failures, including a reply that does not match
					// MyShouChangM, end up here as message 1.
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result carrying "toshoucang" = "back" resets to page 1, as onResume does anyway; its getData then clears
		// the list before reloading.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 200:
				backfromFen=data.getStringExtra("toshoucang");
				if(backfromFen.equals("back")){
					ye=1;
				}
			}
		}
	}
}
