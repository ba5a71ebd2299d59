/*
 * Supplies grid cells for a list of course beans, each built from gridview_course_layout with a
 * picture, a course title and a view count. getView inflates a new cell on every call, ignores the
 * recycled view it is offered, and binds the bean at the given position directly.
 */
package com.cysara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnolin.tangsongyuanming.R;
import com.cysara.bean.Gd_shouyecourseBean;

import java.util.ArrayList;
import java.util.List;

public class Gd_shouyecourserAdapter extends BaseAdapter {
	private List<Gd_shouyecourseBean> list=new ArrayList<Gd_shouyecourseBean>();
	private Context context;
    private LayoutInflater mlayoutInflater;
    /**
     * These hold the child views of the most recently built cell; each getView overwrites them, so
     * they refer to only one cell at a time.
     */
    private TextView tv_couser,tv_seenum;
    private ImageView imv_coursepic;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
	public Gd_shouyecourserAdapter(List<Gd_shouyecourseBean> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        
        	View v= mlayoutInflater.inflate(R.layout.gridview_course_layout, null);
        	imv_coursepic=(ImageView) v.findViewById(R.id.imv_coursepic);
        	tv_couser=(TextView) v.findViewById(R.id.tv_couser);
        	tv_seenum=(TextView) v.findViewById(R.id.tv_seenum);
        	// The bean's picture is an int resource id, applied as the view's background rather
        	// than as its image.
        	imv_coursepic.setBackgroundResource(list.get(position).getImv_coursepic_id());
        	tv_couser.setText(list.get(position).getTv_couser());
        	tv_seenum.setText(list.get(position).getTv_seenum());
        
        return v;
        


	}

}
