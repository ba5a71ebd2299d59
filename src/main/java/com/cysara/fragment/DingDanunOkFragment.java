/*
 * Shows a paged list of orders fetched from the server for the user id kept in shared preferences.
 * onCreateView resets the paging state, finds the views through init and calls getData, which
 * shows a progress dialog and posts the user id and page number from a background thread. The
 * worker thread parses the reply into DingDanUnOkData and reports the outcome to handler_get as
 * code 0, 1 or 2. On the main thread, showData appends the page to Temp_List, which DingDanAdapter
 * reads row by row. DingDanUnOkData, ye and Temp_List are shared between the worker thread and the
 * main thread.
 */
package com.cysara.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.DingDanBean;
import com.cysara.domain.DingDanUnOkM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

public class DingDanunOkFragment extends Fragment implements View.OnClickListener{
	private Button btu_cancle,btu_pay;
	private XListView lv_dd;
	private View v;
	private List<DingDanBean> list;
	private SharedPreferences sp;
	/**
	 * User id read in onCreateView from the "info" preferences, or "" when absent; every request
	 * sends it as "uid".
	 */
	private String id;
	/**
	 * Latest parsed reply; the worker thread writes it before sending code 0, and showData reads
	 * it after that message arrives.
	 */
	private DingDanUnOkM  DingDanUnOkData;
	private ViewPager vp_dd;
	private RadioButton rb_1,rb_2,rb_3;
	private ProgressDialog pd_get;
	private XListView lv_news;
	private DingDanAdapter adapter;
	private DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.dingdan_fragment, null);
		// A pager makes the view again when it comes back to it: the new list starts again from page 1.
		Temp_List.clear();
		ye = 0;
		// Dropping the adapter makes showData attach a new one to this freshly inflated list,
		// rather than notifying an adapter bound to the old view.
		adapter = null;
		list = new ArrayList<DingDanBean>();
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		id = sp.getString("id", "");
		
		// init must run first, because a quick reply reaches showData, which uses lv_dd.
		init();
	     getData();
		return v;
	}

	public void init()
	{
		btu_cancle = (Button) v.findViewById(R.id.btu_cancle);
		btu_pay = (Button) v.findViewById(R.id.btu_pay);
		
		
		lv_dd = (XListView) v.findViewById(R.id.lv_dd);
		lv_dd.setPullLoadEnable(true);
		lv_dd.setPullRefreshEnable(true);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		
		}

	}

	
	
	/**
	 * Created during fragment construction on the main thread, so handleMessage runs where views
	 * may be touched. The dialog is dismissed for every code; only 0 and 2 change the screen.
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
			case 1:// 获取列表失败
				break;
			case 2:
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			}
		};
	};
	/**
	 * Last requested page; getData increments it before each request, so after a reset the first
	 * call asks for page 1 and the next for page 2.
	 */
	private int ye = 0;


	public void getData() {
		pd_get = new ProgressDialog(getActivity());
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", id);
					params.put("pagenum", ye);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.UnOkDingDan, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						DingDanUnOkData = gson.fromJson(jsonStr,
								DingDanUnOkM.class);
						// Success needs both ret "200" and data code "0"; a different code sends
						// the server's message for a toast (code 2), and a different ret counts as
						// failure (code 1).
						if (DingDanUnOkData.getRet().equals("200")) {
							if (DingDanUnOkData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
								
							}else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = DingDanUnOkData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
							
							
						} else {
							handler_get.sendEmptyMessage(1);
						}

					}

				} catch (Exception e) {
					// Network, parse and null errors all end here as code 1, which only closes the
					// dialog.
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();

	}
	/**
	 * Accumulates all pages of the current view. showData only appends; onCreateView clears it.
	 */
	private List<DingDanUnOkM.DingDanUnOkInfo> Temp_List = new ArrayList<DingDanUnOkM.DingDanUnOkInfo>();
	/**
	 * Appends the current page, then creates the adapter on the first call or refreshes it on
	 * later ones.
	 */
	private void showData() {
		try {
			if(DingDanUnOkData!=null)
			{
				Temp_List.addAll(DingDanUnOkData.getData().getInfo());
			}
			if (adapter == null) {
				adapter = new DingDanAdapter();
				lv_dd.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	
	
	
	
	/**
	 * Reads Temp_List directly, so row positions follow the order in which pages arrived.
	 */
	public class DingDanAdapter extends BaseAdapter {
		private ImageView imv_gwc_pic;
		private LayoutInflater mlayoutInflater;
		
		private ImageLoader mImageLoader;
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public DingDanAdapter() {
			mImageLoader = new ImageLoader(getActivity());
			mlayoutInflater = LayoutInflater.from(getActivity());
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
			ViewHolder holder;
			// A row is inflated and its views are looked up only once; recycled rows get their
			// cached holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
					convertView = mlayoutInflater.inflate(
							R.layout.mydingdan_listview, null);
					holder.imv_gwc_pic = (ImageView) convertView
							.findViewById(R.id.imv_gwc_pic);
					holder.tv_dd_num = (TextView) convertView
							.findViewById(R.id.tv_dd_num);
					holder.tv_zhuangtai = (TextView) convertView
							.findViewById(R.id.tv_zhuangtai);
					holder.tv_dd_title = (TextView) convertView
							.findViewById(R.id.tv_dd_title);
					holder.tv_teacher = (TextView) convertView
							.findViewById(R.id.tv_teacher);
					holder.tv_money = (TextView) convertView
							.findViewById(R.id.tv_money);
					holder.tv_keshi = (TextView) convertView
							.findViewById(R.id.tv_dd_title);
					holder.tv_youhui = (TextView) convertView
							.findViewById(R.id.tv_youhui);
					holder.tv_totalmoney = (TextView) convertView
							.findViewById(R.id.tv_totalmoney);
					holder.btu_cancle = (Button) convertView.findViewById(R.id.btu_cancle);
					holder.btu_pay = (Button) convertView.findViewById(R.id.btu_pay);
					
					convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				// Image and title come from the first entry of the order's cash list, so every
				// order is expected to carry at least one entry.
				String url = HttpIp.Img_Path_pic + 
						Temp_List.get(arg0).getCashList().get(0).getImagesUrl();
				mImageLoader.DisplayImage(url, holder.imv_gwc_pic, false);
				holder.tv_dd_num.setText(Temp_List.get(arg0)
						.getOid());
				holder.tv_zhuangtai.setText(Temp_List.get(arg0).getStatus());
				holder.tv_dd_title.setText(Temp_List.get(arg0)
						.getCashList().get(0).getPackName());
			
			
			
			return convertView;
		}
		
		/**
		 * Filled once per inflated row and stored as the row's tag.
		 */
		public class ViewHolder{
			public Button btu_cancle;
			public Button btu_pay;
			public ImageView imv_gwc_pic;
			public TextView tv_dd_num;
			public TextView tv_zhuangtai;
			public TextView tv_dd_title;
			public TextView tv_teacher;
			public TextView tv_money;
			public TextView tv_keshi;
			public TextView tv_youhui;
			public TextView tv_totalmoney;
			
		}
	}
	
	
}
