/*
 * Shows a paged list of experts with pull-to-refresh and load-more, and opens a detail screen for
 * a tapped row. getData posts pagenum=ye on a background thread, parses the reply into
 * zhuanJiaListData and signals handler_get: 0 on success, 2 with the server's message, 1
 * otherwise. On success showData rebuilds Temp_List from page 1 or appends later pages. The
 * adapter draws rows from that list and loads each photo from HttpIp.Img_Path_pic plus the row's
 * pic path. The title image closes the screen and the other image opens the search screen.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.MoreZjBean;
import com.cysara.domain.ZhuanJiaListM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

public class MoreZjActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private ImageView imv_search;
	private ImageView imv_tilte;

	private XListView lv_morezj;
	private List<MoreZjBean> list = new ArrayList<MoreZjBean>();
	private MoreZjAdapter adapter;
	private ImageView imv_souzj;

	/**
	 * Page number sent as "pagenum"; refresh resets it to 1 and load-more adds one.
	 */
	private int ye = 1;
	private ProgressDialog pd_get;
	/**
	 * Set by the request thread and read on the main thread by showData.
	 */
	private ZhuanJiaListM zhuanJiaListData;
	/**
	 * Codes: 0 shows the data, 2 shows msg.obj as a toast, and 1 only dismisses the dialog.
	 */
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			switch (msg.what) {
				case 0:
					showData();
					break;
				case 2:
					PromptManager.showToast(getApplicationContext(), (String)msg.obj);
					break;
				default:
					break;
			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morezj_layout);
		init();
		getData();
	}

	public void init(){

		imv_tilte = (ImageView) findViewById(R.id.imv_tilte);
		imv_tilte.setOnClickListener(this);
		imv_souzj = (ImageView) findViewById(R.id.imv_souzj);
		imv_souzj.setOnClickListener(this);

		lv_morezj = (XListView) findViewById(R.id.lv_morezj);
		lv_morezj = (XListView) findViewById(R.id.lv_morezj);
		lv_morezj.setPullLoadEnable(true);
		lv_morezj.setPullRefreshEnable(true);
		lv_morezj.setXListViewListener(this);
		
		// Until the first page is shown, this listener opens the detail screen with no id;
		// showData replaces it with one that passes the row's id.
		lv_morezj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MoreZjActivity.this,
						ZhuanJiaXQActivity.class);
				MoreZjActivity.this.startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.imv_tilte:
			finish();
			break;
		case R.id.imv_souzj:
			Intent intent = new Intent(this, SearchZjActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Rows read by the adapter; only showData fills it, on the main thread.
	 */
	private List<ZhuanJiaListM.ZhuanJiaListInfo> Temp_List = new ArrayList<ZhuanJiaListM.ZhuanJiaListInfo>();
	public void getData() {
		// Each call makes a new dialog and keeps it in pd_get, which the handler dismisses.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("pagenum", ye);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.ZhuanJiaList, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						zhuanJiaListData = gson.fromJson(jsonStr, ZhuanJiaListM.class);

						// Rows are shown only when ret is "200" and the inner code is "0"; any
						// other inner code sends its message as a toast.
						if (zhuanJiaListData.getRet().equals("200")) {// 请求成功
							if (zhuanJiaListData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = zhuanJiaListData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {// 请求数据失败
							handler_get.sendEmptyMessage(1);
						}

					}
				} catch (Exception e) {
					// Network, parse and null errors all become code 1, so the dialog still
					// closes.
					handler_get.sendEmptyMessage(1);
				}

			}

		}.start();
	}
	private void showData() {

		try {

			// The first page (the first load or a refresh) starts the list again; load-more goes on from it.
			if (ye == 1) {
				Temp_List.clear();
			}
			if (zhuanJiaListData != null) {
				// Example: after pages 1 and 2 are shown, a refresh sets ye to 1 and its reply
				// replaces both; a later load-more to page 2 appends after those rows.
				Temp_List.addAll(zhuanJiaListData.getData().getInfo());
			}

			if (adapter == null) {
				adapter = new MoreZjAdapter();
				lv_morezj.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Set again after every successful load; it reads Temp_List only when a row is tapped,
			// so it sees the rows held at that moment.
			lv_morezj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(MoreZjActivity.this,
							ZhuanJiaXQActivity.class);
					// XListView keeps its refresh header at position 0, so list position arg2 maps
					// to row arg2-1; tapping position 1 opens the first expert.
					intent.putExtra("id",Temp_List.get(arg2-1).getId());
					MoreZjActivity.this.startActivity(intent);
				}});
		} catch (Exception e) {
		}
	}
	@Override
	public void onRefresh() {
		// Refresh asks for the first page, page 1, as the first load does.
		ye = 1;
		getData();
		// getData only starts the thread, so the refresh and load-more indicators stop at once,
		// before the reply arrives.
		OnLoad();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the current one, for example page 3 after page 2.
		ye = ye + 1;
		getData();
		OnLoad();
	}
	
	public void OnLoad() {
		lv_morezj.stopLoadMore();
		lv_morezj.stopRefresh();
	}

	public class MoreZjAdapter extends BaseAdapter {
		private ImageView imv_zjtou;
		/**
		 * One image loader per adapter, built with the activity as context; DisplayImage fills
		 * imv_zjtou for each row.
		 */
		private ImageLoader mImageLoader = new ImageLoader(MoreZjActivity.this);
		public ImageLoader getImageLoader() {
	        return mImageLoader;
	    }
		public class ViewHolder {
			public ImageView imv_zjtou;
			public TextView tv_morezj_2;
			public TextView tv_morezj_content;
			public TextView tv_name;
			public TextView tv_morezj_1;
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
			// Inflates a row only when no view is offered for reuse; a reused view is filled again
			// with the new row's name, education and career.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(MoreZjActivity.this)
						.inflate(R.layout.morezj_listview,null);
			}
			imv_zjtou = (ImageView) convertView.findViewById(R.id.imv_zjtou);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_morezj_1 = (TextView) convertView
					.findViewById(R.id.tv_morezj_1);
			TextView tv_morezj_2 = (TextView) convertView
					.findViewById(R.id.tv_morezj_2);
			TextView tv_morezj_content = (TextView) convertView
					.findViewById(R.id.tv_morezj_content);
			// The photo address is the configured image base followed by the row's pic path.
			String url= HttpIp.Img_Path_pic+Temp_List.get(arg0).getPic_path();
			mImageLoader.DisplayImage(url,imv_zjtou, false);
			tv_name.setText(Temp_List.get(arg0).getName());
		tv_morezj_1.setText(Temp_List.get(arg0).getEducation());
		tv_morezj_content.setText(Temp_List.get(arg0).getCareer());


			return convertView;
		}

	}



}
