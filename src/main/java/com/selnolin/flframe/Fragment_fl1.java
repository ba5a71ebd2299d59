/*
 * Shows the courses of the category passed in the arguments under "id" as a grid, always asking
 * for page "0". onResume and each pull from the end of the grid call getData, which posts the
 * request from a worker thread, parses the reply into zhuanJiaListData and sends handler_get the
 * outcome. The handler closes the dialog and ends the refresh. On success showData replaces
 * Temp_List with the page and binds or notifies one KeChengAdapter; on a server message it shows a
 * toast. Tapping a cell opens FenleiQXActivity with the course id.
 */
package com.selnolin.flframe;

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
import com.selnolin.utils.PromptManager;
import com.cysara.domain.KeChengListM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:用于分类里面展示不同的分类下的数据
 *
 */
public class Fragment_fl1 extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshGridView lv_fenlei1;
	private View v;
	private AsyncImageLoader asyncImageLoader;
	private BaseAdapter adapter;
	private ProgressDialog pd_get;
	private KeChengListM zhuanJiaListData;
	private Intent in;
	private String id;
	private int ye = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.flactivity_fragment1, null);
		// the category to show comes in the arguments, under "id"
		if (getArguments() != null) {
			id = getArguments().getString("id");
		}
		// Fetched before init and before any load, because getView needs it.
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		init();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; showData clears the list first, so coming back does not
		// duplicate rows.
		getData();
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		// Hides the root view while the menu is not visible; before the view exists, only super
		// runs.
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		if (getView() != null && visible) {
			 System.out.println();

		}
	}

	public void init() {
		lv_fenlei1 = (PullToRefreshGridView) v.findViewById(R.id.lv_fenlei1);
		lv_fenlei1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// After the first successful load, showData replaces this listener with one that opens the
		// course.
		lv_fenlei1.setOnItemClickListener(this);
		// 刷新数据
		lv_fenlei1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull loads page "0" again, so the grid refreshes in place instead of growing.
				getData();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Posts with pagenum "0" and the category id on a background thread. Success needs ret "200"
	 * and code "0" and sends 0. A server message sends 2 with the text in obj. Empty responses,
	 * other ret values or any exception send 1.
	 */
	public void getData() {
		// 获取数据
		pd_get = new ProgressDialog(getActivity());
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("pagenum", "0");
					params.put("id", id);
					System.out.println(params);

					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.KeChengList, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else if (!TextUtils.isEmpty(jsonStr)) {

						Gson gson = new Gson();
						zhuanJiaListData = gson.fromJson(jsonStr,
								KeChengListM.class);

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
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Holds only the latest page; the adapter and the click listener both index it by grid
	 * position.
	 */
	private List<KeChengListM.KeChengListInfo> Temp_List = new ArrayList<KeChengListM.KeChengListInfo>();

	private void showData() {// 网络请求成功后的数据处理
		// If anything below throws, such as a null info list, the grid keeps the rows it had.
		try {
			// Clears first so a reload replaces the rows rather than appending to them.
			if (zhuanJiaListData != null) {
				Temp_List.clear();
				Temp_List.addAll(zhuanJiaListData.getData().getInfo());
			}
			// The adapter is built and bound once; later loads only notify it, so the grid redraws
			// from the same Temp_List.
			if (adapter == null) {
				adapter = new KeChengAdapter();
				lv_fenlei1.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// Set on each success, and it takes the place of this fragment's own onItemClick
			// registered in init.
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
			// are closed before the result is handled.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_fenlei1.onRefreshComplete();
			// 1 only ends the loading state; 2 shows the server text sent by getData in obj.
			switch (msg.what) {
			case 0:
				showData();
				break;

			case 2:
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;

			}
		}
	};

	/* GridView 关联的Adapter类 */
	public class KeChengAdapter extends BaseAdapter {


		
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

	            // A cell the grid passes back in is reused; only a null one is inflated.
	            if (convertView == null) {

	                convertView = LayoutInflater.from(getActivity()).inflate(
	                        R.layout.gridview_coursenokuang_layout,
	                        null);
	            }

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
	                            // A picture for a course the reused cell no longer shows is
	                            // dropped, since the tag then holds another URL.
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
	            
	            // Name and click count come from the same Temp_List row whose picture is requested
	            // above.
	            tv_couser.setText(Temp_List.get(position).getName());
	            tv_seenum.setText(Temp_List.get(position).getClickNum());
	            return convertView;
	        }

	        
	    }
	


}
