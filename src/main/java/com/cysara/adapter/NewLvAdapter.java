/*
 * Shows a list of news beans in news_xlistview_layout rows, each with a picture, title, content
 * and time. getView reuses a recycled row when one is offered and reaches its child views through
 * the ViewHolder in the view tag. Otherwise it inflates a row and caches its views there. All four
 * views are rebound on every call.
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
import com.cysara.bean.NewLvBean;

import java.util.ArrayList;
import java.util.List;

public class NewLvAdapter extends BaseAdapter {

	private List<NewLvBean> list=new ArrayList<NewLvBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    

	public NewLvAdapter(List<NewLvBean> newlist, Context context) {
		this.list=newlist;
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
	
	/**
	 * Shared across calls, this field is reset at the start of each getView and then points at the
	 * holder of the row being bound; nothing reads it outside getView.
	 */
	private ViewHolder  holder;
	 @Override
	    public View getView(int ii, View convertView, ViewGroup viewGroup) {
		 final int i = ii;
		 holder = null;
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	convertView = mlayoutInflater.inflate(R.layout.news_xlistview_layout, null);
	        	holder.imv_news=(ImageView) convertView.findViewById(R.id.imv_news);
	        	holder.tv_news_title=(TextView) convertView.findViewById(R.id.tv_news_title);
	        	holder.tv_news_content=(TextView) convertView.findViewById(R.id.tv_news_content);
	        	holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
	            convertView.setTag(holder);
	        }else {
	    	holder = (ViewHolder) convertView.getTag();
	        }
	        // Rebinding every field keeps a recycled row from showing the previous bean's values.
	        holder.imv_news.setBackgroundResource(list.get(i).getImv_news_id());
	        holder.tv_news_title.setText(list.get(i).getTv_news_title());
	        holder.tv_news_content.setText(list.get(i).getTv_news_content());
	        holder.tv_time.setText(list.get(i).getTv_time());
			
			 return convertView;
	    }
	 public class ViewHolder {
	    	public ImageView imv_news;
	    	public TextView tv_news_title,tv_news_content,tv_time;
	    }


}
