package com.cysara.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.tangsongyuanming.PingJiaActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.adapter.DingDanXqAdapter;
import com.cysara.bean.DingDanBean;
import com.cysara.domain.DingDanAllM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

/**
 * Shows the user's completed orders (HttpIp.YiWanCheng) through DingDanXqAdapter; a row's pay button opens PingJiaActivity for its order.
 */
public class DingDanOKFragment extends Fragment implements View.OnClickListener {
	private XListView lv_dd;
	private List<DingDanBean> list;
	private DingDanXqAdapter adapter;
	private XListView lv_news;
	private RadioButton rb_1,rb_2,rb_3;
	private ViewPager vp_dd;
	private Button btu_cancle,btu_pay;
	private DisplayImageOptions options;
	private View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.dingdan_fragment,null);
		
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new list on each view creation, filled with the completed orders once they arrive.
		list=new ArrayList();
		init(view);
	}
	public void init(View view){
		lv_dd=(XListView)view.findViewById(R.id.lv_dd);
		lv_dd.setPullLoadEnable(true);
		lv_dd.setPullRefreshEnable(true);
            adapter=new DingDanXqAdapter(list, getActivity());
			lv_dd.setAdapter(adapter);
			adapter.setOnPayClick(this);
			getData();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btu_pay:
			Intent intent=new Intent(getActivity(),PingJiaActivity.class);
			// The row's order number is the order's id.
			intent.putExtra("oid", list.get((Integer) v.getTag()).getTv_dd_num());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/** what 0: the answer (obj) shown as rows; what 2: the server's message (obj). */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showData((DingDanAllM) msg.obj);
			} else if (msg.what == 2) {
				PromptManager.showToast(getActivity(), (String) msg.obj);
			}
		}
	};

	/** Asks for the completed orders of the signed-in user; an empty or failed answer leaves the list as it is. */
	private void getData() {
		final String uid = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", "");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", uid);
					String json = NetUtils.sendByClientPost(HttpIp.YiWanCheng, params);
					if (TextUtils.isEmpty(json)) {
						return;
					}
					DingDanAllM data = new Gson().fromJson(json, DingDanAllM.class);
					if (data.getRet().equals("200")) {
						boolean ok = data.getData().getCode().equals("0");
						handler_get.obtainMessage(ok ? 0 : 2, ok ? data : data.getData().getMsg()).sendToTarget();
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** One row per order: its number, status, first course and the order picture. */
	private void showData(DingDanAllM data) {
		list.clear();
		for (DingDanAllM.DingDanAllInfo order : data.getData().getInfo()) {
			DingDanBean row = new DingDanBean();
			row.setTv_dd_num(order.getOid());
			row.setTv_zhuangtai(order.getStatus());
			row.setTv_dd_title(order.getCashList().get(0).getPackName());
			row.setImv_gwc_pic(R.drawable.banner);
			list.add(row);
		}
		adapter.notifyDataSetChanged();
	}
	}
