/*
 * Supplies grid cells for a list of beans, each built from gridview_zhuanjia_layout with one
 * picture and one text. A new cell is inflated on every getView call, the offered recycled view is
 * never reused, and the bean at the given position is bound straight into it.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.tangsongyuanming.R;
import com.cysara.bean.Gd_shouyezjBean;

import java.util.ArrayList;
import java.util.List;

public class Gd_shouyezhuanjiarAdapter extends BaseAdapter {
	/**
	 * getView overwrites these on each call, so they point at the last cell built.
	 */
	private TextView tv_zj;
	private ImageView imv_zj;
	private List<Gd_shouyezjBean> listzj=new ArrayList<Gd_shouyezjBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    

	public Gd_shouyezhuanjiarAdapter(List<Gd_shouyezjBean> zjlist, Context context) {
		// Keeps the caller's list reference, so the count and the cells follow whatever the caller
		// puts into it.
		this.listzj=zjlist;
		this.context=context;
		mlayoutInflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return listzj.size();
	}

	@Override
	public Object getItem(int position) {
		return listzj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		     
		     View v= mlayoutInflater.inflate(R.layout.gridview_zhuanjia_layout, null);
	        	imv_zj=(ImageView) v.findViewById(R.id.imv_zj);
	        	tv_zj=(TextView) v.findViewById(R.id.tv_zj);
	        	
	        	imv_zj.setBackgroundResource(listzj.get(position).getImv_zj());
	        	tv_zj.setText(listzj.get(position).getTv_zj());
	        	
	        return v;
	}

}
