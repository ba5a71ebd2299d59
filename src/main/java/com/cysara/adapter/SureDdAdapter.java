/*
 * Shows a list of NewFenleiDetailM.NewFenleiDetailInfo items as rows, each with a picture, name,
 * price, teacher and lesson count. getView reuses rows through the ViewHolder kept in each row's
 * tag. It fills the text at once and asks the AsyncImageLoader for the picture. The loader's
 * callback checks the picture view's tag before setting a bitmap. The list passed to the
 * constructor is held as is, so later changes to it show once the owner makes the list redraw.
 */
package com.cysara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.AsyncImageLoader;
import com.cysara.domain.NewFenleiDetailM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.List;

public class SureDdAdapter extends BaseAdapter {
	/*
	 * 1.定义集合
	 */
	private List<NewFenleiDetailM.NewFenleiDetailInfo> list = new ArrayList<>();
	/*
	 * 4.定义上下文对象
	 */
	private Context context;

	private LayoutInflater mlayoutInflater;
	
	private AsyncImageLoader asyncImageLoader;

	/*
	 * 3.适配器的构造函数
	 */
	public SureDdAdapter(List<NewFenleiDetailM.NewFenleiDetailInfo> data, Context context) {
		// The caller's list is kept, not copied, and must not be null because getCount calls size
		// on it.
		this.list = data;
		this.context = context;
		 asyncImageLoader = AsyncImageLoader.getInstance(context);
		mlayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		//返回集合的大小，返回适配器的长度
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return arg0;
	}

	/*
	 * 2.复写适配器方法
	 * 
	 * 9.viewholder的优化代码
	 */
	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		ViewHolder holder;
		/*
		 * 10.viewholder结合创建新的视图，两个版本的结合
		 */
		if (convertView == null) {
			holder = new ViewHolder();
			/*
			 * 8.控制子条目的显示，加载子条目
			 */
			convertView = mlayoutInflater
					.inflate(R.layout.suredd_listview, null);

			holder.imv_gwc_pic = (ImageView) convertView
					.findViewById(R.id.imv_gwc_pic);
			holder.tv_gwc_title = (TextView) convertView
					.findViewById(R.id.tv_gwc_title);
			holder.tv_gwc_price = (TextView) convertView
					.findViewById(R.id.tv_gwc_price);
			holder.tv_gwc_people = (TextView) convertView
					.findViewById(R.id.tv_gwc_people);
			holder.tv_gwc_long = (TextView) convertView
					.findViewById(R.id.tv_gwc_long);

			// Storing the holder lets a reused row skip the findViewById lookups on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*
		 * 5.初始化所有控件对象
		 */
		final ImageView img = holder.imv_gwc_pic;
		// The row's picture view remembers the picture it now waits for; a late picture of an item
		// the row showed before is dropped.
		img.setTag(HttpIp.Img_Path_pic + list.get(arg0).getImage());
        // The URL built here must match the string just stored in the tag, or the check in the
        // callback drops every picture.
        asyncImageLoader.downloadImage(HttpIp.Img_Path_pic + list.get(arg0).getImage(), new AsyncImageLoader.ImageCallback() {
        	
        	@Override
        	public void onImageLoaded(Bitmap bitmap, String imageUrl) {
        		if (!imageUrl.equals(img.getTag())) {
        			return;
        		}
        		// A null bitmap is treated as a failed load, and the row shows the banner drawable
        		// instead.
        		if (bitmap==null) {
        			//图片显示加载不出来用默认图片代替
        			img.setImageResource(R.drawable.banner);
				}else {
					//图片加载成功
					img.setImageBitmap(bitmap);
				}
				
			}
		});
	
		holder.tv_gwc_title.setText(list.get(arg0).getName());
		// For example, a price of 99 shows as "￥99元".
		holder.tv_gwc_price.setText("￥"+list.get(arg0).getPrice()+"元");
		holder.tv_gwc_people.setText(list.get(arg0).getTeacher());
		// For example, a lesson number of 12 shows as "12课时".
		holder.tv_gwc_long.setText(list.get(arg0).getLessonNumber()+"课时");
		return convertView;

	}
	/*
	 * 23.定义内部类，封装控件类
	 */
	public class ViewHolder {
		/**
		 * Filled once when the row is inflated, so getView can refill a reused row without
		 * searching its views again.
		 */
		public ImageView imv_gwc_pic;
		public TextView tv_gwc_title, tv_gwc_long, tv_gwc_price, tv_gwc_people;
	}

}
