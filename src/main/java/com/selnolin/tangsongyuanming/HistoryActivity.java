/*
 * Shows the user's play history as a grid of courses. The ids are read from the "kid" preference,
 * posted to HttpIp.HistoryList on a background thread, and parsed into HistoryM. A Handler then
 * copies the entries into Temp_List on the main thread, where the adapter reads them. Pulling from
 * the bottom repeats the whole load, and tapping a cell opens FenleiQXActivity with that course's
 * id.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.HistoryM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Written by the worker thread and read by showData only after message 0 arrives, so the
	 * handler orders the two.
	 */
	private HistoryM HistoryData;
	private PullToRefreshGridView lv_history;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Backs both the adapter and the click listener; positions in the grid are indexes into this
	 * list.
	 */
	private List<HistoryM.HistoryInfo> Temp_List = new ArrayList<HistoryM.HistoryInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		changTitle("播放记录");
		asyncImageLoader = AsyncImageLoader.getInstance(HistoryActivity.this);
		back();
		init();
		getData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	public void init(){
		lv_history = (PullToRefreshGridView) findViewById(R.id.lv_history);
		// Only a pull from the end triggers onRefresh, and it reloads the full list rather than
		// appending a page.
		lv_history.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent2 = new Intent(HistoryActivity.this,FenleiQXActivity.class);
				// arg2 is the tapped position, used directly as an index into Temp_List.
				intent2.putExtra("id", Temp_List.get(arg2).getId());
				startActivity(intent2);
			}
		});
		lv_history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				getData();
			}
		});
	}
	
	public void getData() {
		pd_get = new ProgressDialog(HistoryActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The "kid" preference holds the ids sent as "ids"; the server returns the
					// matching courses.
					String lishiid = PreferencesUtils.getString(HistoryActivity.this, "kid");
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ids", lishiid);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.HistoryList, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					}else if (jsonStr.equals("null")) {
						handler_get.sendEmptyMessage(1);
					}else {
						
						Gson gson = new Gson();
						HistoryData = gson.fromJson(jsonStr, HistoryM.class);
						if (HistoryData.getRet().equals("200")) {
							if (HistoryData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							}else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = HistoryData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						}else {
							handler_get.sendEmptyMessage(1);
						}
					}
					
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private ProgressDialog pd_get;
	private String titl;
	private Handler handler_get = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			// Every outcome dismisses the dialog and ends the pull gesture, so the refresh
			// indicator never stays stuck after a failure.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_history.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(HistoryActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private BaseAdapter adapter1;
	private String id,id1,con,clickTimes;
	private void showData() {
		try {
			if (HistoryData != null) {
				// replaced here, on the main thread, where the grid reads it
				Temp_List.clear();
				Temp_List.addAll(HistoryData.getData().getInfo());
				id = Temp_List.get(0).getId();
				
			}
			
			// The adapter is created and attached on the first successful load; later loads only
			// notify it, because Temp_List is updated in place.
			if(adapter1 == null){
				adapter1 = new HistoryAdapter();
				lv_history.setAdapter(adapter1);
			}else{
				adapter1.notifyDataSetChanged();
			}
		} catch (Exception e) {
		
		}
		
	}
	
	public class HistoryAdapter extends BaseAdapter{
		private ImageView imv_cxq_pic;
		private TextView tv_gwc_title;
		private TextView tv_gwc_people;
		private LayoutInflater mlayoutInflater;
		private ImageView imv_historypic,imv_history_free;
		private TextView tv_history,tv_who,tv_history_seelong,tv_long,tv_clicknum;
		private String free,num,iid,time,url;
		/**
		 * Each HistoryAdapter owns one ImageLoader, shared by all its cells.
		 */
		private ImageLoader mImageLoader = new ImageLoader(HistoryActivity.this);
		public ImageLoader getImageLoader() {
			return mImageLoader;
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
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			// Recycled cells are reused, but the child views are looked up again on every call
			// rather than cached in ViewHolder.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_list_layout, null);
			}
			imv_historypic = (ImageView) convertView.findViewById(R.id.imv_historypic);
			imv_history_free = (ImageView) convertView.findViewById(R.id.imv_history_free);
			tv_history = (TextView) convertView.findViewById(R.id.tv_history);
			tv_history_seelong = (TextView) convertView.findViewById(R.id.tv_history_seelong);
			// The image URL is HttpIp.Img_Path_pic followed by the entry's img value.
			url = HttpIp.Img_Path_pic+Temp_List.get(arg0).getImg();
				mImageLoader.DisplayImage(url, imv_historypic,false);
			free = Temp_List.get(arg0).getFree();
			// a reused cell drops the mark of the course it showed before
			imv_history_free.setVisibility(View.GONE);
			// Only the exact string "1" shows the free mark; any other value leaves it hidden.
			if (free.equals("1")) {
				imv_history_free.setVisibility(View.VISIBLE);
			}
			tv_history.setText(Temp_List.get(arg0).getName());
			// The click count is shown as returned by the server, after the "浏览量：" label.
			num = Temp_List.get(arg0).getClicknum();
			tv_history_seelong.setText("浏览量："+num);
			return convertView;
		}
		
		public class ViewHolder
		{
			public ImageView imv_cxq_pic;
			public TextView tv_gwc_people;
			public TextView tv_gwc_title;
		}
	}

}
