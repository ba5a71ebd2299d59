/*
 * Lists beans in couserpj_listview rows, each showing a picture, a name and three texts from the
 * bean. getView inflates a row and caches its child views in a ViewHolder only when no recycled
 * view is given. It then rebinds all five views from the bean at that position, so recycled rows
 * show no stale data.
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
import com.cysara.bean.MoreZjBean;

import java.util.ArrayList;
import java.util.List;

public class MoreZjAdapter extends BaseAdapter {
	private List<MoreZjBean> list=new ArrayList<MoreZjBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    
	public MoreZjAdapter(List<MoreZjBean> list, Context context) {
		this.list=list;
		this.context=context;
		mlayoutInflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mlayoutInflater.inflate(R.layout.couserpj_listview, null);
        	holder.imv_zjtou=(ImageView) convertView.findViewById(R.id.imv_zjtou);
        	// The name is bound to the view with id tv_name. If that id is missing from the
        	// layout, findViewById returns null and the setText call below throws.
        	holder.tv_zjname=(TextView) convertView.findViewById(R.id.tv_name);
        	holder.tv_morezj_1=(TextView) convertView.findViewById(R.id.tv_morezj_1);
        	holder.tv_morezj_2=(TextView) convertView.findViewById(R.id.tv_morezj_2);
        	holder.tv_morezj_content=(TextView) convertView.findViewById(R.id.tv_morezj_content);
        	
            convertView.setTag(holder);
        }else {
    	holder = (ViewHolder) convertView.getTag();
        }
        // The picture is an int resource id, set as the view's background.
        holder.imv_zjtou.setBackgroundResource(list.get(position).getImv_zjtou_id());
        holder.tv_zjname.setText(list.get(position).getTv_zjname());
        holder.tv_morezj_1.setText(list.get(position).getTv_morezj_1());
        holder.tv_morezj_2.setText(list.get(position).getTv_morezj_2());
        holder.tv_morezj_content.setText(list.get(position).getTv_morezj_content());
		
		 return convertView;

	}
	public class ViewHolder {
    	public ImageView imv_zjtou;
    	public TextView tv_zjname,tv_morezj_1,tv_morezj_2,tv_morezj_content;
    }
}
