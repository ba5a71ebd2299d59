/*
 * Fetches course entries of type 5 one page at a time into a grid that loads more when pulled up
 * from the bottom; tapping a cell opens the category screen with that course's id. getData starts
 * a worker thread that advances ye, posts the request and parses the reply into MoreCourseWelData.
 * It then signals handler_get, which runs on the thread that created the fragment. The handler
 * closes the dialog, ends the pull, undoes ye on failure and, on success, calls showData, which
 * appends to Temp_List and creates or refreshes the adapter.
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

public class MorewelCourseFragment extends Fragment {
	
	private View v;
	private PullToRefreshGridView gv_morecourse;
	private List<Gd_shouyecourseBean> list=new ArrayList<Gd_shouyecourseBean>();
	private Gd_shouyecourserAdapter adapter;
	/**
	 * The message codes are 0 for a parsed page with ret "200" and code "0", 2 for a server
	 * message carried in obj, and 1 for an empty response, another ret or an exception.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			gv_morecourse.onRefreshComplete();
			// a page that did not load is asked for again by the next pull
			if (msg.what != 0) {
				ye = ye - 1;
			}
			switch (msg.what) {
			case 0: {
				showData();
				break;
			}
			case 2: {
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			}
			default:
				break;
			}
		}


	};
	private ProgressDialog pd_get;
	/**
	 * Last page requested, starting from 0. A failed request rolls it back so the same page is
	 * retried.
	 */
	private int ye=0;
	/**
	 * Set by the worker thread and read by showData on the handler's thread. It holds only the
	 * latest page.
	 */
	private MoreCourseWelM MoreCourseWelData;
	/**
	 * All loaded courses in order. The adapter reads it directly, so grid positions index it.
	 */
	private List<MoreCourseWelM.MoreCourseWelInfo> Temp_List=new ArrayList<MoreCourseWelM.MoreCourseWelInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.morefragment_layout, null);
		init();
		getData();
		return v;
	}
	
	public void init(){
		gv_morecourse = (PullToRefreshGridView) v.findViewById(R.id.gv_morecourse);
		// Only a pull up from the bottom fires onRefresh, and each pull loads the next page.
		gv_morecourse.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gv_morecourse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() { 
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// getData advances the page itself
				getData();
			}
		});
		gv_morecourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(getActivity(),FenleiQXActivity.class);
				 // The grid adds no header row, so the clicked position indexes Temp_List
				 // directly.
				 intent.putExtra("id", Temp_List.get(arg2).getId());
				 startActivity(intent);
			}
		});

	}
	//网络访问
		public void getData() {
			// A new dialog replaces pd_get each time, and the handler dismisses whichever is
			// current.
			pd_get = new ProgressDialog(getActivity());
			pd_get.setMessage("获取数据中...");
			pd_get.show();
			new Thread() {
				public void run() {
					try {
						ye = ye + 1;
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The type is always the integer 5, and pagenum is the page just advanced
						// to, starting at 1.
						params.put("type", 5);
						params.put("pagenum", ye);
						String jsonStr = NetUtils.sendByClientPost(HttpIp.MoreCourseWelList,
								params);
						System.out.println(jsonStr);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_get.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							MoreCourseWelData = gson.fromJson(jsonStr, MoreCourseWelM.class);
							String ret = MoreCourseWelData.getRet();
							// Both ret "200" and data code "0" are needed for success. Any other
							// code becomes a toast through message 2.
							if (ret.equals("200")) {
								String code = MoreCourseWelData.getData().getCode();
								if (code.equals("0")) {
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
						// A parse failure or a null field in the reply lands here as code 1.
						handler_get.sendEmptyMessage(1);
					}
				}
			}.start();

		}
	private void showData() {
		try {
	    	   if(MoreCourseWelData!=null){
	    		   // The new page is appended after earlier pages rather than replacing them.
	    		   Temp_List.addAll(MoreCourseWelData.getData().getInfo());
	    	   }   
	    	if (adapter == null) {
				adapter = new Gd_shouyecourserAdapter();
				gv_morecourse.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			
		}
		
	}
			
			public class Gd_shouyecourserAdapter extends BaseAdapter{
				 private LayoutInflater mlayoutInflater;
				 private ImageView imv_coursepic,imv_free2;
				 private TextView tv_couser;
				 private ImageLoader mImageLoader;
				 private  String free;
				 private TextView tv_seenum;
				 public  ImageLoader getImageLoader() {
			    	   	return  mImageLoader;
			    		    }
				 public Gd_shouyecourserAdapter(){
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
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					// A fresh cell is inflated for every position and arg1 is not reused. The free
					// badge therefore starts at the layout's own visibility each time, and only
					// needs to be turned on.
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_coursenokuang_layout, null);
					imv_coursepic=(ImageView) view.findViewById(R.id.imv_coursepic);
					imv_free2=(ImageView) view.findViewById(R.id.imv_free2);
					tv_couser=(TextView) view.findViewById(R.id.tv_couser);
					tv_seenum=(TextView) view.findViewById(R.id.tv_seenum);
					
				       String url=HttpIp.Img_Path_pic+Temp_List.get(arg0).getImage();  
			           mImageLoader.DisplayImage(url, imv_coursepic, false);
			           free=Temp_List.get(arg0).getFree();
			           // A course whose free flag is exactly "1" shows the free badge.
			           if(free.equals("1")){
			        	   imv_free2.setVisibility(View.VISIBLE);
			           }
			           tv_couser.setText(Temp_List.get(arg0).getName());
			           tv_seenum.setText(Temp_List.get(arg0).getClickNum());
			           return view;
				}
				
			}

}
