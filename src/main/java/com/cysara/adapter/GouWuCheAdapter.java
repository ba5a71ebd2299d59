/*
 * Shows a list of cart beans in gouwuche_listview_layout rows, each with a picture and the title,
 * price, people and long texts. A row is inflated only when the list view offers no recycled view,
 * and its child views are then cached in a ViewHolder set as the view tag. Every call rebinds all
 * five views from the bean at the position.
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
import com.cysara.bean.GouWuCheBean;

import java.util.ArrayList;
import java.util.List;

public class GouWuCheAdapter extends BaseAdapter {
	private List<GouWuCheBean> list=new ArrayList<GouWuCheBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    
	public GouWuCheAdapter(List<GouWuCheBean> list, Context context) {
		// The caller's list is kept rather than copied, so the adapter reads its current contents
		// on every getCount and getView.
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
		return i;
	}

	@Override
	public View getView(int ii, View convertView, ViewGroup viewGroup) {
		final int i = ii;
		ViewHolder holder;
        // A recycled row's tag holds the ViewHolder set here, so the cast in the else branch
        // relies on every row coming from this adapter's own inflation.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mlayoutInflater.inflate(R.layout.gouwuche_listview_layout, null);
        	holder.imv_gwc_pic=(ImageView) convertView.findViewById(R.id.imv_gwc_pic);
        	holder.tv_gwc_title=(TextView) convertView.findViewById(R.id.tv_gwc_title);
        	holder.tv_gwc_price=(TextView) convertView.findViewById(R.id.tv_gwc_price);
        	holder.tv_gwc_people=(TextView) convertView.findViewById(R.id.tv_gwc_people);
        	holder.tv_gwc_long=(TextView) convertView.findViewById(R.id.tv_gwc_long);
            convertView.setTag(holder);
        }else {
    	holder = (ViewHolder) convertView.getTag();
        }
        holder.imv_gwc_pic.setBackgroundResource(list.get(i).getImv_gwc_pic_id());
        holder.tv_gwc_title.setText(list.get(i).getTv_gwc_title());
        holder.tv_gwc_price.setText(list.get(i).getTv_gwc_price());
        holder.tv_gwc_people.setText(list.get(i).getTv_gwc_people());
        holder.tv_gwc_long.setText(list.get(i).getTv_gwc_long());
		
		 return convertView;

	}

	public class ViewHolder {
    	public ImageView imv_gwc_pic;
    	public TextView tv_gwc_title,tv_gwc_price,tv_gwc_people,tv_gwc_long;
    }
}
