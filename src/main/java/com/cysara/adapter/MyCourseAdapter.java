/*
 * Shows a list of course beans in mycourse_listview rows, each with a picture and the title, who,
 * people and long texts. Child views are looked up once per inflated row and cached in a
 * ViewHolder kept as the view tag. Each getView call rebinds all five views from the bean at the
 * position, for new and recycled rows alike.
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
import com.cysara.bean.MyCourseBean;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter {
	private List<MyCourseBean> list=new ArrayList<MyCourseBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    
	public MyCourseAdapter(List<MyCourseBean> list, Context context) {
		// The caller's list is held by reference, so getCount and getView read its size and
		// contents live, and a null list fails on the first getCount.
		this.list=list;
		this.context=context;
		mlayoutInflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, e.g. row 2 reports id 2.
		return i;
	}
	@Override
	public View getView(int ii, View convertView, ViewGroup viewGroup) {
		final int i = ii;
		ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mlayoutInflater.inflate(R.layout.mycourse_listview, null);
        	holder.imv_cxq_pic=(ImageView) convertView.findViewById(R.id.imv_cxq_pic);
        	holder.tv_gwc_title=(TextView) convertView.findViewById(R.id.tv_gwc_title);
        	holder.tv_who=(TextView) convertView.findViewById(R.id.tv_who);
        	holder.tv_gwc_people=(TextView) convertView.findViewById(R.id.tv_gwc_people);
        	holder.tv_long=(TextView) convertView.findViewById(R.id.tv_long);
        	
            convertView.setTag(holder);
        }else {
    	holder = (ViewHolder) convertView.getTag();
        }
        // The bean supplies an int resource id, which is set as the background.
        holder.imv_cxq_pic.setBackgroundResource(list.get(i).getImv_cxq_pic_id());
        holder.tv_gwc_title.setText(list.get(i).getTv_gwc_title());
        holder.tv_who.setText(list.get(i).getTv_who());
        holder.tv_gwc_people.setText(list.get(i).getTv_gwc_people());
        holder.tv_long.setText(list.get(i).getTv_long());
		
		 return convertView;

	}
	public class ViewHolder {
    	public ImageView imv_cxq_pic;
    	public TextView tv_gwc_title,tv_who,tv_gwc_people,tv_long;
    }
}
