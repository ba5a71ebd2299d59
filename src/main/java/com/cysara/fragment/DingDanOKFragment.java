package com.cysara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.tangsongyuanming.PingJiaActivity;
import com.selnolin.tangsongyuanming.R;
import com.cysara.adapter.DingDanXqAdapter;
import com.cysara.bean.DingDanBean;

import java.util.ArrayList;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

/**
 * Shows one fixed DingDanBean row through DingDanXqAdapter; pay opens PingJiaActivity.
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
		// A new list on each view creation, so the adapter always holds exactly the one row added
		// below.
		list=new ArrayList();
		init(view);
	}
	public void init(View view){
		lv_dd=(XListView)view.findViewById(R.id.lv_dd);
		lv_dd.setPullLoadEnable(true);
		lv_dd.setPullRefreshEnable(true);
			// Row filled with fixed values; amounts are plain strings and are not computed.
			DingDanBean date1=new DingDanBean();
			date1.setTv_dd_num("232483983090");
			date1.setTv_zhuangtai("待付款");
            date1.setTv_dd_title("和孩子一起成长");
            date1.setTv_teacher("李老师");
            date1.setImv_gwc_pic(R.drawable.banner);
            date1.setTv_keshi("8课时");
            date1.setTv_totalmoney("230.00");
            date1.setTv_youhui("0.00");
            date1.setTv_money("158.00");
            list.add(date1);
            adapter=new DingDanXqAdapter(list, getActivity());
			lv_dd.setAdapter(adapter);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btu_pay:
			Intent intent=new Intent(getActivity(),PingJiaActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	}
