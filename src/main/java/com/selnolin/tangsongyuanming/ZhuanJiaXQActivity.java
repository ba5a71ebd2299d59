/*
 * Shows one expert's profile and courses. On every resume, the id from the starting intent is
 * posted to the detail endpoint on a background thread. The Gson-parsed reply is kept in
 * zhuanJiaDetailData, and handler_get, on the main thread, closes the progress dialog and calls
 * showData. showData copies the course list into Temp_List, which the inner adapter reads for
 * count, items and rows, and fills the name, education, career text and round head image. Tapping
 * a grid cell opens FenleiQXActivity with that course's id, and the title image closes the screen.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.Gd_shouyecourseBean;
import com.cysara.domain.ZhuanJiaDetailM;
import com.cysara.share.HttpIp;
import com.cysara.view.CustomGridView;
import com.whh.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhuanJiaXQActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomGridView gv_allcourse;
	private ImageView imv_tilte;
	private CircularImage img_head;
	private Gd_shouyecourserAdapter adapter;
	private ImageLoader mImageLoader;
	private TextView tv_career, tv_name, tv_education, tv_zhicheng,
			tv_jieshao;
	private String url;
	private List<Gd_shouyecourseBean> list = new ArrayList<Gd_shouyecourseBean>();
	private ProgressDialog pd_get;
	/**
	 * Message codes: 0 means the reply had ret "200" and data.code "0" and leads to showData; 2
	 * carries data.msg for a toast; 1 covers an empty reply, another ret or any exception, and
	 * only closes the dialog.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// getData assigns pd_get before starting the thread that posts here, so it is set
			// whenever a message arrives.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(),
						(String) msg.obj);
				break;
			}
		};
	};
	private Intent in;
	private String zj_id;
	private ZhuanJiaDetailM zhuanJiaDetailData;
	private int ye = 0;
	/**
	 * Backs the grid. showData refills it in place, and both the adapter and the item click
	 * listener read it, so all three see the same entries.
	 */
	private List<ZhuanJiaDetailM.ZhuangJiaDetailClist> Temp_List = new ArrayList<ZhuanJiaDetailM.ZhuangJiaDetailClist>();
private AsyncImageLoader asyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanjiaxq_layout);
		changTitle("专家详情");
		asyncImageLoader = AsyncImageLoader.getInstance(this);

		in = getIntent();
		zj_id = in.getStringExtra("id");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every resume, not only the first, so coming back from a course screen
		// loads and redraws the details again.
		getData();
	}

	public void init() {
		mImageLoader = new ImageLoader(this);
		imv_tilte = (ImageView) findViewById(R.id.imv_tilte);
		imv_tilte.setOnClickListener(this);
		gv_allcourse = (CustomGridView) findViewById(R.id.gv_allcourse);
		gv_allcourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			Intent intent = new Intent(ZhuanJiaXQActivity.this,
					FenleiQXActivity.class);
			// Indexes Temp_List, the list the grid shows, so a grid position maps to the same
			// course whatever a later reply held.
			String id = Temp_List.get(position).getId();
			intent.putExtra("id", id);
			startActivity(intent);
		}

		});
		tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_education = (TextView) findViewById(R.id.tv_education);
		img_head = (CircularImage) findViewById(R.id.imv_zjtou);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_tilte:
			finish();
			break;
		}
	}
public  void getData (){
	// A new dialog is made per call; the handler dismisses whichever one pd_get holds when the
	// reply arrives, so one still up from an earlier call is closed here.
	if (pd_get != null) {
		pd_get.dismiss();
	}
	pd_get = new ProgressDialog(this);
	pd_get.setMessage("获取数据中...");
	pd_get.show();

	// The network call and parsing run off the main thread, and views are touched only through
	// handler_get on the main thread.
	new Thread() {
		@Override
		public void run() {
			try {
				ye++;
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", zj_id);
				String jsonStr = NetUtils.sendByClientPost(
						HttpIp.ZhuanJiaDetail, params);
				System.out.println(jsonStr);
				if (!TextUtils.isEmpty(jsonStr)) {

					Gson gson = new Gson();
					zhuanJiaDetailData = gson.fromJson(jsonStr,
							ZhuanJiaDetailM.class);
					// Both are exact string comparisons, so ret must be "200" and data.code must
					// be "0" for the success path.
					if (zhuanJiaDetailData.getRet().equals("200")) {
						if (zhuanJiaDetailData.getData().getCode()
								.equals("0")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = zhuanJiaDetailData.getData().getMsg();
							handler_get.sendMessage(msg);
						}
					} else {
						handler_get.sendEmptyMessage(1);
					}
				} else {
					handler_get.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				handler_get.sendEmptyMessage(1);
			}
		}
	}.start();
}
	private void showData ()
	{
		// An exception at any step ends the method silently. For example, a failure while reading
		// the course list leaves the text fields and head image as they were.
		try {
			// Clearing and refilling the same list object the adapter reads means that, after the
			// first load creates and attaches the adapter, notifyDataSetChanged alone redraws the
			// grid.
			Temp_List.clear();
			Temp_List.addAll(zhuanJiaDetailData.getData().getInfo()
					.getClist());
			
			if(adapter == null){
				adapter = new Gd_shouyecourserAdapter();
				gv_allcourse.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}

			String headurl = HttpIp.Img_Path_pic
					+ zhuanJiaDetailData.getData().getInfo().getTeacher()
							.getPic_path();
			tv_name
					.setText(zhuanJiaDetailData.getData().getInfo()
							.getTeacher().getName());
			tv_education.setText(zhuanJiaDetailData.getData()
					.getInfo().getTeacher().getEducation());
			tv_jieshao.setText(zhuanJiaDetailData.getData().getInfo()
					.getTeacher().getCareer());
			String img_head_url = HttpIp.Img_Path_pic
					+ zhuanJiaDetailData.getData().getInfo().getTeacher()
							.getPic_path();
// The head image is fetched from Img_Path_pic plus the teacher's pic_path, and a null bitmap falls
// back to center_img.
asyncImageLoader.downloadImage(HttpIp.Img_Path_pic
		+ zhuanJiaDetailData.getData().getInfo().getTeacher()
				.getPic_path(), new AsyncImageLoader.ImageCallback() {
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl) {
		if(bitmap==null){
			img_head.setImageResource(R.drawable.center_img);}
		else{
		img_head.setImageBitmap(bitmap);
		}
			
	}
});
		} catch (Exception e) {
		}

	}
	public class Gd_shouyecourserAdapter extends BaseAdapter {
		private List<ZhuanJiaDetailM.ZhuangJiaDetailClist> list = new ArrayList<ZhuanJiaDetailM.ZhuangJiaDetailClist>();
		private Context context;
		private LayoutInflater mlayoutInflater;
		private ImageView imv_coursepic;
		private TextView tv_couser, tv_seenum;
		private String free;
		
		/**
		 * Assigns a new ImageLoader to the activity's mImageLoader field, which getImageLoader
		 * returns and getView uses for course pictures.
		 */
		public Gd_shouyecourserAdapter() {
			mImageLoader = new ImageLoader(
					ZhuanJiaXQActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_List.size();
		}

		@Override
		public Object getItem(int position) {
			return Temp_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call rather than reusing convertView, and its views
			// are then filled from Temp_List at this position.
			View v = LayoutInflater.from(ZhuanJiaXQActivity.this).inflate(
					R.layout.gridview_coursenokuang_layout, null);

			imv_coursepic = (ImageView) v.findViewById(R.id.imv_coursepic);
			ImageView imv_free2 = (ImageView) v.findViewById(R.id.imv_free2);
			tv_couser = (TextView) v.findViewById(R.id.tv_couser);
			tv_seenum = (TextView) v.findViewById(R.id.tv_seenum);

			free = Temp_List.get(position).getFree();
			// Only a free value of "1" shows the imv_free2 badge; any other value hides it.
			if(free.equals("1")){
				imv_free2.setVisibility(View.VISIBLE);
			}else{
				imv_free2.setVisibility(View.GONE);
			}
			// The picture URL is Img_Path_pic followed by the course's image path, e.g. prefix
			// plus "c.jpg".
			String url = HttpIp.Img_Path_pic + Temp_List.get(position).getImage();
			mImageLoader.DisplayImage(url, imv_coursepic, false);

			tv_couser.setText(Temp_List.get(position).getName());
			tv_seenum.setText(Temp_List.get(position).getClickNum());

			return v;
		}
	}
}
