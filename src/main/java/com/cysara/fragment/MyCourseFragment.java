/*
 * Shows the list of courses the logged-in user owns, fetched from the server, and opens a course's
 * detail screen when its row is tapped. Each resume empties Temp_List, reads the user id from the
 * "info" preferences and calls getData, whose background thread posts that id, parses the JSON
 * reply with Gson into MyCourseData and sends handler_get a message code. The handler then fills
 * Temp_List and builds a fresh adapter through showData, or empties the list, or shows the
 * server's message. Temp_List is shared by the handler, the adapter and the row click listener,
 * and only onResume and the handler change it.
 */
package com.cysara.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.tangsongyuanming.FenleiQXActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.MyCourseBean;
import com.cysara.domain.MyCourseM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//已购课程
public class MyCourseFragment extends Fragment {
	/**
	 * Root view inflated in onCreateView; vinit finds its children in it, so vinit has to run
	 * after the inflate.
	 */
	private View v;
	private ListView lv_mycourse;
	private TextView tv_null;
	/**
	 * Written by the worker thread just before it sends code 0, and read by the handler's case 0.
	 */
	private MyCourseM MyCourseData;
	private List<MyCourseBean> list;
	/**
	 * Backing list for the adapter, and what a clicked row's position indexes; it is emptied on
	 * every resume and filled again only by a successful fetch.
	 */
	private List<MyCourseM.MyCourseInfo> Temp_List = new ArrayList<MyCourseM.MyCourseInfo>();
	private MyCourseAdapter adapter1;
	private AsyncImageLoader asyncImageLoader;
	private String con, id, clickTimes, titl;
	/**
	 * Set to 1 only when the progress dialog was created, so the handler never touches pd_get
	 * while it is still null; nothing sets it back to 0.
	 */
	private int pross;
	private String uid;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	/**
	 * Message code for every failure: an empty or "null" body, an err other than "200", or any
	 * exception. 0 means success and 2 carries a server message.
	 */
	private final int MyCourseNote = 1;

	public static MyCourseFragment instantiation() {
		MyCourseFragment fragment = new MyCourseFragment();

		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		Temp_List.clear();
		// the shown list follows at once, so it never lays out rows that are gone
		if (adapter1 != null) {
			adapter1.notifyDataSetChanged();
		}
		// The id is read again on each resume and is an empty string when none is stored.
		uid = sp.getString("id", "");
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.mycourse_layout, null);
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		vinit();

		lv_mycourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), FenleiQXActivity.class);
				// The position indexes Temp_List directly, which matches the rows because the
				// adapter counts and reads the same list.
				intent.putExtra("id", Temp_List.get(position).getSellId());
				startActivity(intent);
			}
		});
		return v;
	}

	public void vinit() {
		lv_mycourse = (ListView) v.findViewById(R.id.lv_mycourse);
		tv_null = (TextView) v.findViewById(R.id.tv_null);
		// The ListView shows tv_null while it has no adapter or its adapter's count is zero, so
		// the empty text appears until a fetch succeeds.
		lv_mycourse.setEmptyView(tv_null);
	}

	public void getData() {
		// The progress dialog appears only when the "mycourse" flag is "1". The flag is set back
		// to "0" straight away, so only the first load after it is set shows the dialog.
		if (PreferencesUtils.getString(getActivity(), "mycourse")
				.equals("1")) {
			pd_get = new ProgressDialog(getActivity());
			pd_get.setMessage("获取数据中...");
			pd_get.setCanceledOnTouchOutside(false);
			pd_get.show();
			pross = 1;
			PreferencesUtils.putString(getActivity(), "mycourse", "0");
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", uid);
					
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.MyCourseList, params);
					System.out.println(jsonStr);
					// An empty body and the literal text "null" are both treated as failure,
					// before Gson is given anything to parse.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(MyCourseNote);
						return;
					} else if (jsonStr.equals("null")) {
						handler_get.sendEmptyMessage(MyCourseNote);
						return;
					}
					Gson gson = new Gson();
					MyCourseData = gson.fromJson(jsonStr, MyCourseM.class);

					// Success takes two checks: err must be "200" and the inner code must be "0".
					// An err of "200" with any other code sends the server's msg text as message
					// 2.
					if (MyCourseData.getErr().equals("200")) {
						if (MyCourseData.getData().getCode().equals("0")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = MyCourseData.getData().getMsg();
							handler_get.sendMessage(msg);
						}
					} else {
						handler_get.sendEmptyMessage(MyCourseNote);
					}

				} catch (Exception e) {
					handler_get.sendEmptyMessage(MyCourseNote);
				}
			}
		}.start();
	}

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so every outcome closes it.
			if (pross == 1 && pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				// addAll appends to the list that onResume emptied, so one fetch per resume leaves
				// a single copy of each course.
				Temp_List.addAll(MyCourseData.getData().getInfo());
				showData();
				break;
			case MyCourseNote:
				// On failure the list is emptied and redrawn, so the empty view takes over.
				Temp_List.clear();
				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}

				break;
			case 2:
				// The list is left as it is, already emptied by onResume, and the server text is
				// shown as a toast.
				PromptManager.showToast(getActivity(), (String) msg.obj);
				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		};
	};

	private void showData() {
		try {
			// Each success builds a new adapter over Temp_List rather than notifying the old one.
			adapter1 = new MyCourseAdapter();
			lv_mycourse.setAdapter(adapter1);
		} catch (Exception e) {
		}

	}

	public class MyCourseAdapter extends BaseAdapter {
		private LayoutInflater mlayoutInflater;
		private TextView tv_gwc_title, tv_who, tv_gwc_people, tv_long;
		private ImageView imv_cxq_pic;
		private String url, time;

		private ImageLoader mImageLoader = new ImageLoader(getActivity());

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public class ViewHolder {
			public ImageView imv_cxq_pic;

			public TextView tv_gwc_title, tv_who, tv_gwc_people, tv_long;

		}

		@Override
		public int getCount() {
			return Temp_List.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Temp_List.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView has none to reuse; its child views are
			// looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mycourse_listview, null);
			}
			imv_cxq_pic = (ImageView) convertView
					.findViewById(R.id.imv_cxq_pic);
			tv_gwc_title = (TextView) convertView
					.findViewById(R.id.tv_gwc_title);
			tv_who = (TextView) convertView.findViewById(R.id.tv_who);
			tv_gwc_people = (TextView) convertView
					.findViewById(R.id.tv_gwc_people);
			tv_long = (TextView) convertView.findViewById(R.id.tv_long);

			// The full picture address is the server image path followed by the item's relative
			// image path.
			url = HttpIp.Img_Path_pic + Temp_List.get(arg0).getImageUrl();
			// this row's own picture view, which remembers the picture it now waits for
			final ImageView pic = imv_cxq_pic;
			pic.setTag(url);

			asyncImageLoader.downloadImage(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					// a row reused for another course meanwhile waits for that course's picture
					if (!imageUrl.equals(pic.getTag())) {
						return;
					}
					if (bitmap == null) {
						pic.setImageResource(R.drawable.no_pic);
					} else {
						pic.setImageBitmap(bitmap);
					}

				}
			});

			tv_gwc_title.setText(Temp_List.get(arg0).getSellName());
			tv_who.setText(Temp_List.get(arg0).getTeachername());
			// Only the first ten characters of the validity text are shown.
			time = Temp_List.get(arg0).getValidity().substring(0, 10);
			tv_gwc_people.setText(time);
			if (Temp_List.get(arg0).getRemark().trim().startsWith(" ")) {
				String jiajieString = Temp_List.get(arg0).getRemark()
						.replaceAll("\\s", "");
				tv_long.setText(jiajieString);
			} else {
				// The remark is shown with its leading and trailing whitespace trimmed.
				tv_long.setText(Temp_List.get(arg0).getRemark().trim());
			}

			return convertView;
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

}
