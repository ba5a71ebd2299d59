/*
 * Feeds a list of order beans to an Android list view, one mydingdan_listview row per bean. The
 * list view asks getCount for the row count and calls getView for each visible row. getView
 * inflates a row only when no recycled view is offered, caches the row's child views in a
 * ViewHolder stored as the view's tag, and then copies the bean's nine fields onto them.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.tangsongyuanming.R;
import com.cysara.bean.DingDanBean;

import java.util.ArrayList;
import java.util.List;

public class DingDanAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own reference, so the caller's
	 * later changes are read on the next getCount or getView, and a null argument makes getCount
	 * throw.
	 */
	private List<DingDanBean> list=new ArrayList<DingDanBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    
	public DingDanAdapter(List<DingDanBean> list, Context context) {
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
		// The id is just the row position, e.g. row 3 reports id 3.
		return i;
	}
	@Override
	public View getView(int ii, View convertView, ViewGroup viewGroup) {
		final int i = ii;
		ViewHolder holder;
        // Only a freshly inflated row pays for the findViewById lookups; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mlayoutInflater.inflate(R.layout.mydingdan_listview, null);
        	holder.imv_gwc_pic=(ImageView) convertView.findViewById(R.id.imv_gwc_pic);
        	holder.tv_dd_num=(TextView) convertView.findViewById(R.id.tv_dd_num);
        	holder.tv_zhuangtai=(TextView) convertView.findViewById(R.id.tv_zhuangtai);
        	holder.tv_dd_title=(TextView) convertView.findViewById(R.id.tv_dd_title);
        	holder.tv_teacher=(TextView) convertView.findViewById(R.id.tv_teacher);
        	holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
        	holder.tv_keshi=(TextView) convertView.findViewById(R.id.tv_keshi);
        	holder.tv_youhui=(TextView) convertView.findViewById(R.id.tv_youhui);
        	holder.tv_totalmoney=(TextView) convertView.findViewById(R.id.tv_totalmoney);
        	// Both buttons are looked up, but this adapter sets neither text nor listener on them,
        	// so they keep what the layout gives them.
        	holder.btu_cancle=(Button) convertView.findViewById(R.id.btu_cancle);
        	holder.btu_pay=(Button) convertView.findViewById(R.id.btu_pay);
            convertView.setTag(holder);
        }else {
    	holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, recycled rows included, so a row never keeps values
        // from the bean it showed before.
        holder.imv_gwc_pic.setBackgroundResource(list.get(i).getImv_gwc_pic());
        holder.tv_dd_num.setText(list.get(i).getTv_dd_num());
        holder.tv_zhuangtai.setText(list.get(i).getTv_zhuangtai());
        holder.tv_dd_title.setText(list.get(i).getTv_dd_title());
        holder.tv_teacher.setText(list.get(i).getTv_teacher());
        holder.tv_money.setText(list.get(i).getTv_money());
        holder.tv_keshi.setText(list.get(i).getTv_keshi());
        holder.tv_youhui.setText(list.get(i).getTv_youhui());
        holder.tv_totalmoney.setText(list.get(i).getTv_totalmoney());
		
		 return convertView;

	}
	public class ViewHolder {
    	public ImageView imv_gwc_pic;
    	public TextView tv_dd_num,tv_zhuangtai,tv_dd_title,tv_teacher,tv_money,tv_keshi,tv_youhui,tv_totalmoney;
    	public Button btu_cancle,btu_pay;
    }
}
