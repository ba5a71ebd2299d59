/*
 * Builds a category screen with two fixed grids, one of problem topics and one of age groups, a
 * server-loaded grid of people, a search row and three header rows. init fills the fixed grids
 * from parallel resource, label and id arrays and wires every click to an activity launch. getData
 * then loads the people on a background thread and reports to handler_get, and showData gives the
 * result to gv_zj. FlZhuanJiaData is written by the worker thread and later read by showData and
 * by clicks on gv_zj. onTouch dims a header row while it is pressed and opens its activity on
 * release.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.tangsongyuanming.MoreZjActivity;
import com.selnolin.tangsongyuanming.NewJdFenLeiActivity;
import com.selnolin.tangsongyuanming.NewproFenLeiActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.tangsongyuanming.SearchCourseActivity;
import com.selnolin.tangsongyuanming.ZhuanJiaXQActivity;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.adapter.FenLeipaadapter;
import com.cysara.bean.FenLeipaBean;
import com.cysara.domain.FenLeiZhuanJiaListM;
import com.cysara.share.HttpIp;
import com.cysara.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FenLeiFragment extends Fragment implements View.OnTouchListener {
	private CustomGridView gv_age, gv_problem,gv_zj;
	private FenLeipaadapter adapter;
	private View v;
	private ScrollView scroll;
	private List<FenLeipaBean> list_zj;
	private List<FenLeipaBean> list_pro;
	private List<FenLeipaBean> list_age;
	private RelativeLayout re_zj,re_jd,re_pro;
	private ProgressDialog pd_get;
	/**
	 * intPro, strPro and idPro are parallel: one index gives one topic's image, label and id. The
	 * loop in init runs over intPro.length, so the other two arrays need at least 8 entries.
	 */
	int[] intPro = { R.drawable.fenlei_01x2, R.drawable.fenlei_02x2,
			R.drawable.fenlei_03x2, R.drawable.fenlei_04x2,
			R.drawable.fenlei_05x2, R.drawable.fenlei_06x2,
			R.drawable.fenlei_07x2, R.drawable.fenlei_08x2 };
	String[] strPro = { "亲子沟通", "习惯培养", "厌学指导", "网瘾治疗", "青春心理", "创新课堂",
			"人生规划", "综合指导" };
	String[] idPro = {"80","84","85","86","87","88","89","90",};
	/**
	 * Parallel age arrays in the same way, with 6 entries each.
	 */
	int[] intAge = { R.drawable.fenlei_09x2, R.drawable.fenlei_10x2,
			R.drawable.fenlei_11x2, R.drawable.fenlei_12x2,
			R.drawable.fenlei_13x2, R.drawable.fenlei_14x2 };
	String[] strAge = { "准家长", "新手家长", "幼儿园家长", "小学家长", "初中家长", "高中家长" };
	String[] idAge = {"79","91","92","93","94","95"};
	private ImageLoader mImageLoader;
	private RelativeLayout rt_search;
	/**
	 * Parsed reply of the people request. It is null until the worker thread assigns it, and the
	 * gv_zj click handler reads it.
	 */
	private FenLeiZhuanJiaListM FlZhuanJiaData;
	public static FenLeiFragment instantiation() {
		FenLeiFragment fragment = new FenLeiFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fenlei_fragment_layout, null);
		init();
		getData();
		return v;
	}

	public void init() {
		scroll = (ScrollView) v.findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
		rt_search = (RelativeLayout) v.findViewById(R.id.rt_search);
		rt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent Searchintent = new Intent(getActivity(),SearchCourseActivity.class);
				startActivity(Searchintent);
			}
		});
		mImageLoader = new ImageLoader(getActivity());
		list_pro = new ArrayList<FenLeipaBean>();
		list_age = new ArrayList<FenLeipaBean>();
		// For example, i = 0 yields a bean with id "80", image fenlei_01x2 and the first label.
		for (int i = 0; i < intPro.length; i++) {
			FenLeipaBean bean = new FenLeipaBean();
			bean.setId(idPro[i]);
			bean.setImg_gridview_id(intPro[i]);
			bean.setTv_gridview(strPro[i]);
			list_pro.add(bean);
		}
		for (int i = 0; i < intAge.length; i++) {
			FenLeipaBean bean = new FenLeipaBean();
			bean.setId(idAge[i]);
			bean.setImg_gridview_id(intAge[i]);
			bean.setTv_gridview(strAge[i]);
			list_age.add(bean);
		}
		gv_problem = (CustomGridView) v.findViewById(R.id.gv_problem);
		gv_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),NewproFenLeiActivity.class);
				// The click position indexes idPro directly, because list_pro was built in the
				// same order.
				intent.putExtra("id", idPro[arg2]);
				startActivity(intent);
			}
		});
		gv_age = (CustomGridView) v.findViewById(R.id.gv_age);
		gv_age.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent(getActivity(),NewJdFenLeiActivity.class);
				// Passes the position in the age list as well as the age id.
				intent.putExtra("id", idAge[arg2]);
				intent.putExtra("position", arg2);
				startActivity(intent);
			}
		});
		
		gv_zj = (CustomGridView) v.findViewById(R.id.gv_zj);
		gv_zj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions match getInfo() because showData builds the adapter from that list.
				// The entry whose name equals this literal opens the full list, and any other
				// entry opens a detail page with its id.
				if(!FlZhuanJiaData.getData().getInfo().get(arg2).getName().equals("更多"))
				{
					Intent intent = new Intent(getActivity(),ZhuanJiaXQActivity.class);
					intent.putExtra("id", FlZhuanJiaData.getData().getInfo().get(arg2).getId());
					startActivity(intent);
				}else
				{
					Intent intent = new Intent(getActivity(),MoreZjActivity.class);
					startActivity(intent);
				}
				
			}
		});

		gv_problem.setAdapter(new FenLeipaadapter(list_pro, getActivity()));
		gv_age.setAdapter(new FenLeipaadapter(list_age, getActivity()));
		re_zj = (RelativeLayout) v.findViewById(R.id.re_zj);
		re_zj.setOnTouchListener(this);
		
		re_jd = (RelativeLayout) v.findViewById(R.id.re_jd);
		re_jd.setOnTouchListener(this);
		re_pro = (RelativeLayout) v.findViewById(R.id.re_pro);
		re_pro.setOnTouchListener(this);
	}

	/**
	 * A pager calls this to mark which page is current. The root view is hidden when the page is
	 * not current, and before onCreateView getView is null, so nothing is changed.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	
	
	/**
	 * No progress dialog is shown here; the request asks for "num" = 8 entries.
	 */
	public void getData() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("num", "8");
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.FenLeiZj, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						FlZhuanJiaData = gson.fromJson(jsonStr,FenLeiZhuanJiaListM.class);
						// Same success rules as the order list: ret "200" and code "0"; otherwise
						// the server message is toasted or the failure is ignored.
						if (FlZhuanJiaData.getRet().equals("200")) {
							if (FlZhuanJiaData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
								
							}else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = FlZhuanJiaData.getData().getMsg();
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
	
	
	
	
	/**
	 * Runs on the main thread. Code 1 does nothing, so a failed load leaves gv_zj without an
	 * adapter.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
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
	 * A new adapter is built on each success, and any exception while reading the reply drops the
	 * update.
	 */
	private void showData() {
		try {
			ZhuanJiaAdapter adapter = new ZhuanJiaAdapter(FlZhuanJiaData.getData().getInfo());
			gv_zj.setAdapter(adapter);
		} catch (Exception e) {

		}
	}
	
	
	
	

	public class ZhuanJiaAdapter extends BaseAdapter {
		private ImageView imv_zj;
		private TextView tv_zj;
		private LayoutInflater mlayoutInflater;
		/**
		 * The initial empty list is replaced by the constructor argument.
		 */
		private List<FenLeiZhuanJiaListM.FlZhuanJiaListInfo> listzj = new ArrayList<FenLeiZhuanJiaListM.FlZhuanJiaListInfo>();
		public ZhuanJiaAdapter(List<FenLeiZhuanJiaListM.FlZhuanJiaListInfo> list)
		{
			listzj = list;
		}
		
		/**
		 * Returns the fragment's loader, which every row shares.
		 */
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return listzj.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listzj.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused; imv_zj and
			// tv_zj hold only the latest row's views.
			View v = View.inflate(getActivity(), R.layout.gridview_zhuanjia_layout, null);
			imv_zj = (ImageView) v.findViewById(R.id.imv_zj);
			tv_zj = (TextView) v.findViewById(R.id.tv_zj);
			String url = HttpIp.Img_Path_pic + listzj.get(arg0)
					.getPic_path();
			mImageLoader.DisplayImage(url, imv_zj, false);
			tv_zj.setText(listzj.get(arg0).getName());
			return v;
		}
	}

	/**
	 * ACTION_DOWN sets the background alpha to 100 out of 255. ACTION_UP restores it and opens the
	 * row's screen, and ACTION_CANCEL only restores it. Returning false lets the view's own touch
	 * handling run too.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.re_zj:
				Intent intentzj = new Intent(getActivity(), MoreZjActivity.class);
				startActivity(intentzj);
				break;
			case R.id.re_jd:
				Intent intentjd = new Intent(getActivity(), NewJdFenLeiActivity.class);
				// "79" equals idAge[0] and "80" equals idPro[0], so these rows open the same
				// screens as the first grid entries.
				intentjd.putExtra("id", "79");
				startActivity(intentjd);
				break;
			case R.id.re_pro:
				Intent intentpro = new Intent(getActivity(), NewproFenLeiActivity.class);
				intentpro.putExtra("id", "80");
				startActivity(intentpro);
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		default:
			break;
		}
		return false;
	}
}
