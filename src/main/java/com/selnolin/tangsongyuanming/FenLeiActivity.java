/*
 * Shows a paged grid of courses for the category id passed in the starting intent and loads more
 * when the user pulls up at the end. getData posts the current page number and id on a worker
 * thread, stores the parsed KeChengListM and signals handler_get. On success the handler advances
 * ye, and showData appends the page to Temp_List, creating KeChengAdapter once and only refreshing
 * it after that. Tapping a cell opens FenleiQXActivity with that course's id, and the search bar
 * opens SearchActivity.
 */
package com.selnolin.tangsongyuanming;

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
import com.cysara.bean.MoreZjBean;
import com.cysara.domain.KeChengListM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenLeiActivity extends BaseActivity{
	
	private List<MoreZjBean> list = new ArrayList<MoreZjBean>();
	private PullToRefreshGridView lv_morezj;
	private RelativeLayout rt_search;
	// 获取课程列表
	private ProgressDialog pd_get;
	/**
	 * Next page to request, starting at 1; it advances only after a page loads, so a failed pull
	 * asks for the same page again.
	 */
	private int ye = 1;
	private AsyncImageLoader asyncImageLoader;
	private KeChengListM zhuanJiaListData;	
	private KeChengAdapter adapter;
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			// Ends the pull gesture on every result, so a failed load does not leave the grid in
			// its refreshing state.
			lv_morezj.onRefreshComplete();
			switch (msg.what) {
			case 0:
				ye++;
				showData();
				break;

			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * All courses loaded so far, in page order; grid positions index into it.
	 */
	private List<KeChengListM.KeChengListInfo> Temp_List = new ArrayList<KeChengListM.KeChengListInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_layout);
		changTitle("分类");
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		back();
		init();
		getData();
	}
	
	public void init() {
		lv_morezj = (PullToRefreshGridView) findViewById(R.id.lv_morezj);
		// Only pulling up from the bottom triggers a load, and that load requests the next page
		// rather than reloading.
		lv_morezj.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		rt_search = (RelativeLayout) findViewById(R.id.rt_search);
		rt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FenLeiActivity.this , SearchActivity.class);
				startActivity(intent);
			}
		});
		lv_morezj.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				getData();
			}
		});
	}
	
	public void getData() {
		
		pd_get = new ProgressDialog(FenLeiActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {

					Map<String, Object> params = new HashMap<String, Object>();
					// E.g. after pages 1 and 2 succeed, ye is 3 and this request asks for page 3.
					params.put("pagenum", ye);
					// Category id from the intent that started this screen.
					params.put("id" , getIntent().getStringExtra("id"));
					String jsonStr = NetUtils.sendByClientPost(HttpIp.KeChengList, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						zhuanJiaListData = gson.fromJson(jsonStr, KeChengListM.class);
						// Success needs ret "200" and data.code "0"; other ret values and
						// exceptions send what 1, which handler_get leaves to its default branch.
						if (zhuanJiaListData.getRet().equals("200")) {
							if (zhuanJiaListData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = zhuanJiaListData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
					
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();
		
	}
	
	//展示数据
	private void showData() {
		try {
			// Appends rather than replaces, so each page extends the grid; any exception in
			// showData is caught and ignored, and that page is not shown.
			Temp_List.addAll(zhuanJiaListData.getData().getInfo());
			if(adapter == null){
				adapter = new KeChengAdapter();
				lv_morezj.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			// Set again for each page; it reads Temp_List at click time, so it also covers cells
			// added by later pages.
			lv_morezj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(FenLeiActivity.this,FenleiQXActivity.class);
					intent.putExtra("id",Temp_List.get(position).getId());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			
		}
	}

	/**
	 * 课程
	 */
	public class KeChengAdapter extends BaseAdapter {

		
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

		/**
		 * Reuses convertView and finds its views again on each call; the image loads
		 * asynchronously, so the tag set on the image view decides whether a result is still
		 * wanted.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(FenLeiActivity.this).inflate(R.layout.gridview_coursenokuang_layout, null);
			}
			
			final ImageView imv_coursepic = (ImageView) convertView.findViewById(R.id.imv_coursepic);
			// the cell waits for the picture of the course it shows now, not of one it showed before
			imv_coursepic.setTag(HttpIp.Img_Path_pic+Temp_List.get(position).getImage());
			TextView tv_couser = (TextView) convertView.findViewById(R.id.tv_couser);
			TextView tv_seenum = (TextView) convertView.findViewById(R.id.tv_seenum);
			
			asyncImageLoader.downloadImage(HttpIp.Img_Path_pic+Temp_List.get(position).getImage(), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					// Drops a late image whose URL no longer matches the course this recycled cell
					// shows.
					if (!imageUrl.equals(imv_coursepic.getTag())) {
						return;
					}
					// A null bitmap from the loader falls back to the banner drawable.
					if (bitmap == null) {
						imv_coursepic.setImageResource(R.drawable.banner);
					} else {
						imv_coursepic.setImageBitmap(bitmap);
					}
				}
			});
			
			tv_couser.setText(Temp_List.get(position).getName());
			tv_seenum.setText(Temp_List.get(position).getClickNum());
			
			return convertView;
		}

	}

}
