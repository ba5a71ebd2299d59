/*
 * Fetches the signed-in user's orders from the server and lists them. onCreateView resets
 * Temp_List and the adapter, wires the views in init, reads the user id from the "info"
 * preferences, and then calls getData. getData posts that id to HttpIp.AllDingDan on a worker
 * thread, parses the answer with Gson into DingDanAllData, and sends handler_get a result code. On
 * code 0 the handler calls showData, which appends the parsed orders to Temp_List. DingDanAdapter
 * then draws one row per entry of Temp_List, and Temp_List and DingDanAllData are the state these
 * steps share.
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
import android.widget.Toast;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.DingDanBean;
import com.cysara.domain.DingDanAllM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

public class DingDanAllFragment extends Fragment{
	//全部订单
	private XListView lv_dd;
	private List<DingDanBean> list;
	private DingDanAdapter adapter;
	/**
	 * Written by the worker thread in getData before it sends code 0, then read by showData; each
	 * fetch replaces it.
	 */
	private DingDanAllM DingDanAllData;//订单数据模型类
	private XListView lv_news;
	private RadioButton rb_1,rb_2,rb_3;
	private ViewPager vp_dd;
	private Button btu_cancle,btu_pay;
	private DisplayImageOptions options;
	private View v;
	/**
	 * Empty when no "id" is stored; even then it is still posted as uid.
	 */
	private String id;
	/**
	 * getData makes a new dialog on each call, and handler_get dismisses it on any code.
	 */
	private ProgressDialog pd_get;//等待框
	private SharedPreferences sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.dingdan_fragment,null);
		// A pager makes the view again when it comes back to it: the new list loads the orders afresh.
		Temp_List.clear();
		adapter = null;
		list=new ArrayList();
		init();
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		// Read before getData, because the worker thread posts this value.
		id=sp.getString("id", "");
		getData();
		return v;
	}
	
	/**
	 * Looks up the buttons and the list in the inflated layout; of the two buttons, only cancel
	 * gets a listener, whose click shows a short toast.
	 */
	public void init(){
		btu_pay=(Button) v.findViewById(R.id.btu_pay);
		btu_cancle=(Button)v.findViewById(R.id.btu_cancle);
		btu_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "quxiao", Toast.LENGTH_SHORT).show();
			}
		});
		lv_dd=(XListView)v.findViewById(R.id.lv_dd);
		lv_dd.setPullLoadEnable(true);
		lv_dd.setPullRefreshEnable(true);
		
	}
	
	//网络获取数据，创建线程获取
	 public void getData() {
			// Shown before the thread starts, and it stays up until handler_get receives code 0, 1
			// or 2.
			pd_get = new ProgressDialog(getActivity());
			pd_get.setMessage("获取数据中...");
			pd_get.show();
			new Thread() {

				@Override
				public void run() {
					try {
						ye++;
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uid", id);
						
						// A blocking post of the map {uid: id}, which is why it runs on this
						// worker thread.
						String json = NetUtils.sendByClientPost(HttpIp.AllDingDan, map);
						System.out.println(json);
						// An empty answer sends code 1, which only closes the dialog.
						if (TextUtils.isEmpty(json)) {
							handler_get.sendEmptyMessage(1);
							 
							PromptManager.showToast(getActivity(), "这里空荡荡的，赶紧去充实一下吧");
						} else {

							Gson gson = new Gson();
							DingDanAllData = gson.fromJson(json, DingDanAllM.class); 
							// Two checks: ret must be "200" and data.code must be "0" for code 0;
							// ret "200" with another code, say code "3" and msg "x", sends code 2
							// and toasts "x"; any other ret sends code 1.
							if (DingDanAllData.getRet().equals("200")) {
								if (DingDanAllData.getData().getCode().equals("0")) {
									handler_get.sendEmptyMessage(0);
								}else {
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = DingDanAllData.getData().getMsg();
									handler_get.sendMessage(msg);
								}
							} else {
								handler_get.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						// Any failure in the post or in parsing, such as malformed JSON or a null
						// ret, ends as code 1, so the dialog still closes.
						handler_get.sendEmptyMessage(1);
					}
					
				}
			}.start();
		}
		
	 private int ye = 0;
	 /**
	  * The adapter's backing list; it keeps its rows across fetches within one view and is cleared
	  * only in onCreateView.
	  */
	 private List<DingDanAllM.DingDanAllInfo> Temp_List =  new ArrayList<DingDanAllM.DingDanAllInfo>();
	 /**
	  * Codes: 0 shows the rows, 1 does nothing beyond closing the dialog, and 2 toasts the String
	  * in msg.obj.
	  */
	 private Handler handler_get= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissing before the switch means every code ends the wait, including the error
				// codes.
				if (pd_get.isShowing()) {
					pd_get.dismiss();
				}

				switch (msg.what) {
				case 0:
					showData();
					break;
				case 1:
					break;
				case 2:
					PromptManager.showToast(getActivity(), (String) msg.obj);
					break;
				} 
			}
		};
		
		
		
		/**
		 * Appends to Temp_List without clearing it, so rows from earlier calls stay. The adapter
		 * is created once per view; later calls only notify it.
		 */
		private void showData(){
			
			 // Any exception while appending or building the adapter is swallowed, leaving the
			 // list as it was.
			 try {
				 
				if (DingDanAllData != null) {
					 Temp_List.addAll(DingDanAllData.getData().getInfo());
				 }
				
	
				// setAdapter draws the current rows itself, so only later calls need
				// notifyDataSetChanged.
				if (adapter == null) {
					adapter = new DingDanAdapter();
					lv_dd.setAdapter(adapter);
				}
				else {
					adapter.notifyDataSetChanged();
				}
	
			} catch (Exception e) {
	
			}
		}
		public class DingDanAdapter extends BaseAdapter {
			private LayoutInflater mlayoutInflater;
			private ImageLoader mImageLoader;

			public DingDanAdapter() {
				mlayoutInflater = LayoutInflater.from(getActivity());
				mImageLoader = new ImageLoader(getActivity());
			}

			@Override
			public int getCount() {
				// The count follows Temp_List, so appended orders appear once the adapter is
				// notified.
				return Temp_List.size();
			}

			@Override
			public Object getItem(int arg0) {
				return Temp_List.get(arg0);
			}

			@Override
			public long getItemId(int arg0) {
				// The row position doubles as the id.
				return arg0;
			}
			
			@Override
			public View getView(int arg0, View convertView, ViewGroup arg2) {
				ViewHolder holder;
				// A fresh row view is inflated and its child views looked up once; the holder is
				// stored as the tag, so recycled views skip the lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mlayoutInflater.inflate(
							R.layout.mydingdan_listview, null);
					holder.imv_gwc_pic = (ImageView) convertView
							.findViewById(R.id.imv_gwc_pic);
					holder.tv_dd_num= (TextView) convertView
							.findViewById(R.id.tv_dd_num);
					holder.tv_zhuangtai= (TextView) convertView
							.findViewById(R.id.tv_zhuangtai);
					holder.tv_dd_title= (TextView) convertView
							.findViewById(R.id.tv_dd_title);
					holder.tv_teacher= (TextView) convertView
							.findViewById(R.id.tv_teacher);
					holder.tv_money= (TextView) convertView
							.findViewById(R.id.tv_money);
					holder.tv_keshi= (TextView) convertView
							.findViewById(R.id.tv_dd_title);
					holder.tv_youhui= (TextView) convertView
							.findViewById(R.id.tv_youhui);
					holder.tv_totalmoney= (TextView) convertView
							.findViewById(R.id.tv_totalmoney);
					holder.btu_cancle=(Button)convertView
							.findViewById(R.id.btu_cancle);
					holder.btu_pay=(Button)convertView.findViewById(R.id.btu_pay);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

					// Picture and title both come from entry 0 of the order's cash list, so an
					// order with an empty cash list throws here; the picture URL is
					// HttpIp.Img_Path_pic followed by that entry's imagesUrl.
					mImageLoader.DisplayImage(HttpIp.Img_Path_pic + Temp_List.get(arg0).getCashList().get(0).getImagesUrl(), holder.imv_gwc_pic, false);
					holder.tv_dd_num.setText(Temp_List.get(arg0).getOid());
					holder.tv_zhuangtai.setText(Temp_List.get(arg0).getStatus());
					
					holder.tv_dd_title.setText(Temp_List.get(arg0).getCashList().get(0).getPackName());
				return convertView;
			}
			
			/**
			 * getView fills only the picture, number, status and title; the other views are looked
			 * up but keep whatever the layout gives them.
			 */
			public class ViewHolder {
				public ImageView imv_gwc_pic;
				public TextView tv_dd_num;
				public TextView tv_zhuangtai;
				public TextView tv_dd_title;
				public TextView tv_teacher;
				public TextView tv_keshi;
				public TextView tv_money;
				public TextView tv_youhui;
				public TextView tv_totalmoney;
				public Button btu_cancle,btu_pay;
	
			}

		}
	}
