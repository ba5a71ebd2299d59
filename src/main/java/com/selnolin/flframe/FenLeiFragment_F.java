/*
 * Shows the courses of one category as a grid that grows page by page. Each resume clears the
 * list, resets to page 1 and loads, and each pull from the end of the grid asks for the next page.
 * getData posts the page number and category id from a worker thread, parses the reply with Gson
 * into zhuanJiaListData and signals handler_get with 0, 1 or 2. On the main thread the handler
 * closes the dialog, ends the refresh and steps ye back on any result but 0. On 0 it calls
 * showData, which appends the page to Temp_List and binds a new KeChengAdapter; tapping a cell
 * opens FenleiQXActivity with that course's id.
 */
package com.selnolin.flframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.tangsongyuanming.FenleiQXActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.cysara.domain.KeChengListM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:用于分类里面展示不同的分类下的数据
 *
 */
@SuppressLint("ValidFragment")
public class FenLeiFragment_F extends Fragment {
	private PullToRefreshGridView lv_fenlei1;

	private AsyncImageLoader asyncImageLoader;
	private BaseAdapter adapter;
	private ProgressDialog pd_get;
	/**
	 * Written by the worker thread in getData and read by showData on the main thread after
	 * message 0, so it holds only the latest page parsed.
	 */
	private KeChengListM zhuanJiaListData;
	private TextView tv_num;
	private String id;
	/**
	 * Page number sent as pagenum: starts at 1, is raised by each pull, lowered again when a load
	 * fails, and reset to 1 by onResume.
	 */
	int ye = 1;

	/**
	 * Takes the category id through the constructor and keeps it in the arguments too, so a
	 * fragment the system recreates (through the empty constructor) gets it back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public FenLeiFragment_F(String id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	/**
	 * Leaves id null until onCreate reads it back from the arguments.
	 */
	public FenLeiFragment_F() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set, as the other constructor does; with none, getArguments()
		// returns null and this line throws.
		id = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flactivity_fragment1, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The loader must exist before the adapter's getView runs, so it is fetched before init
		// and before any load.
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		init(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts from an empty list so the reload below does not append page 1 after the rows
		// already shown.
		Temp_List.clear();
		// the grid lets go of the cells it showed, so none is left to tap if the reload fails
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Reset before getData starts its thread, so the first load after a resume asks for page
		// 1.
		ye = 1;
		getData();
	}

	public void init(View view) {
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setText(id);
		PreferencesUtils.getString(getActivity(), "flid", "");
		// The default here is id itself, so with nothing saved under "flid" the ids count as
		// equal; ye is reset only when a different id was saved.
		if(!id.equals(PreferencesUtils.getString(getActivity(), "flid", id))){
			ye = 1;
		}
		// Saves this id for the comparison made by the next init.
		PreferencesUtils.putString(getActivity(), "flid", id);
		lv_fenlei1 = (PullToRefreshGridView) view.findViewById(R.id.lv_fenlei1);
		// Only a pull from the end of the grid triggers a refresh, and that refresh is the
		// next-page action.
		lv_fenlei1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 刷新数据
		lv_fenlei1
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Raised before getData reads it; for example, on page 2 a pull asks for
						// page 3, and if that fails handler_get lowers ye back to 2.
						ye++;
						getData();
						
					}
				});
	}

	public void getData() {
		// 获取数据
		// one still up from a load that has not answered yet is closed here, as only the newest is dismissed
		if (pd_get != null) {
			pd_get.dismiss();
		}
		pd_get = new ProgressDialog(getActivity());
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("pagenum", ye);
					params.put("id", id);
					System.out.println(params);

					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.KeChengList, params);
					System.out.println(jsonStr);
					// An empty reply counts as a failure and sends 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else if (!TextUtils.isEmpty(jsonStr)) {

						Gson gson = new Gson();
						zhuanJiaListData = gson.fromJson(jsonStr,
								KeChengListM.class);

						// ret "200" means the call went through; inside it, code "0" sends 0, and
						// any other code sends 2 with the server message in obj.
						if (zhuanJiaListData.getRet().equals("200")) {
							if (zhuanJiaListData.getData().getCode()
									.equals("0")) {
								handler_get.sendEmptyMessage(0);
								
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = zhuanJiaListData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}

				} catch (Exception e) {
					// An exception thrown by the send, the parse or a missing field ends up here
					// as message 1.
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	/**
	 * Rows of every page loaded since the last onResume, in load order; the adapter and the click
	 * listener both index it by grid position.
	 */
	private List<KeChengListM.KeChengListInfo> Temp_List = new ArrayList<KeChengListM.KeChengListInfo>();

	private void showData() {// 网络请求成功后的数据处理
		try {
				// Appends rather than replaces, so the rows of page 2 follow those of page 1.
				Temp_List.addAll(zhuanJiaListData.getData().getInfo());
				// A new adapter is bound on each success, so the grid rebuilds from the whole of
				// Temp_List.
				adapter = new KeChengAdapter();
				lv_fenlei1.setAdapter(adapter);

			lv_fenlei1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							FenleiQXActivity.class);
					// The grid position is used directly as the Temp_List index, matching
					// getItemId.
					intent.putExtra("id", Temp_List.get(position).getId());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	private Handler handler_get = new Handler() {// 通过这个handler.sendMessage(msg);更新UI
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread for every outcome, so the dialog and the refresh indicator
			// are always closed first.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_fenlei1.onRefreshComplete();
			// a page that did not come asks for the same page on the next pull
			if (msg.what != 0 && ye > 1) {
				ye--;
			}
			// Only 0 changes the grid; any other code just ends the loading state, after ye was
			// stepped back above.
			switch (msg.what) {
			case 0:

				showData();
				break;

			}
		}
	};

	public class KeChengAdapter extends BaseAdapter {
		private ImageView imv_free;
		/**
		 * Both are overwritten on each getView call and hold only the values of the cell built
		 * last.
		 */
		private String free;

		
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
	        public View getView(final int position, View convertView,
	                ViewGroup parent) {

	            // A cell the grid passes back in is reused as it is; only a null one is inflated.
	            if (convertView == null) {

	                convertView = LayoutInflater.from(getActivity()).inflate(
	                        R.layout.gridview_coursenokuang_layout,
	                        null);
	            }
	            imv_free= (ImageView) convertView.findViewById(R.id.imv_free2);
	            final ImageView imv_coursepic = (ImageView) convertView
	                    .findViewById(R.id.imv_coursepic);
	            // the cell waits for the picture of the course it shows now, not of one it showed before
	            imv_coursepic.setTag(HttpIp.Img_Path_pic + Temp_List.get(position).getImage());
	            TextView tv_couser = (TextView) convertView
	                    .findViewById(R.id.tv_couser);
	            TextView tv_seenum = (TextView) convertView
	                    .findViewById(R.id.tv_seenum);

	            asyncImageLoader.downloadImage(HttpIp.Img_Path_pic
	                    + Temp_List.get(position).getImage(),
	                    new AsyncImageLoader.ImageCallback() {
	                        @Override
	                        public void onImageLoaded(Bitmap bitmap,
	                                String imageUrl) {
	                            // A picture that arrives after the cell was reused for another
	                            // course is dropped, since the tag then holds a different URL.
	                            if (!imageUrl.equals(imv_coursepic.getTag())) {
	                                return;
	                            }
	                            // When no bitmap comes back, the banner drawable is shown instead.
	                            if (bitmap == null) {
	                            	 imv_coursepic
	                                .setImageResource(R.drawable.banner);
	                            } else {
	                                imv_coursepic
	                                        .setImageBitmap(bitmap);

	                            }
	                        }
	                    });

	            free=Temp_List.get(position).getFree();
	            // a reused cell drops the mark of the course it showed before
	            imv_free.setVisibility(View.GONE);
	            // A free value of "1" shows the free mark; any other value keeps it hidden.
	            if(free.equals("1")){
	            	imv_free.setVisibility(View.VISIBLE);
	            }
	            tv_couser.setText(Temp_List.get(position).getName());
	            tv_seenum.setText(Temp_List.get(position).getClickNum());
	            return convertView;
	        }

	        
	    }
	


}
