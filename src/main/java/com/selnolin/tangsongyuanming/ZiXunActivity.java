/*
 * Runs a course-question chat screen. init seeds the message list with one greeting from the
 * service side and hands that same list object to ZiXunAdapter. On_Reg rejects empty input, then
 * posts the stored user id and the typed text to the consult endpoint on a background thread and
 * reports back through handler_reg. On success the handler appends the user's message and a fixed
 * acknowledgement and refreshes the list, and the stored photo path draws the user's avatar on
 * their own rows.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.ZiXunBean;
import com.cysara.domain.RegM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZiXunActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_zx_say;
	private Button btu_send;
	private ListView lv_talk;
	private List<ZiXunBean> list;
	private ZiXunAdapter adapter;
	private ProgressDialog pd_reg;
	private RegM regData;
	private String psw;
	private String id;
	private ImageLoader mImageLoader;
	private LinearLayout li_ts;
	private TextView tv_mess;
	private ImageView imv;
	private String userurl;
	private SharedPreferences sp;
	/**
	 * Message codes: 0 carries the posted text; 2 carries the server's msg for a toast; 1 marks an
	 * empty reply, another ret or an exception, and only closes the dialog.
	 */
	private Handler handler_reg = new Handler() {
		private String content;

		@Override
		public void handleMessage(android.os.Message msg) {
			// On_Reg creates pd_reg before starting the sending thread, so it exists whenever a
			// message is handled.
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}
			switch (msg.what) {
			case 0:
				// The text that was posted, whatever the field holds now; the field is cleared
				// below.
				content = (String) msg.obj;
				// Appends the user's row (FROM 2) and then a canned reply (FROM 1). Both go into
				// the list the adapter also holds, so notifyDataSetChanged is what makes them
				// appear.
				ZiXunBean bean = new ZiXunBean();
				bean.setFROM(2);
				bean.setTv_mess_me(content);
				list.add(bean);
				adapter.notifyDataSetChanged();
				ed_zx_say.setText("");
				PromptManager.showToast(getApplicationContext(), "发送成功");
				ZiXunBean bean2 = new ZiXunBean();
				bean2.setFROM(1);
				bean2.setImv_ts_id(R.drawable.center_img);
				bean2.setTv_mess_ts("您咨询的问题已成功提交到后台。");
				list.add(bean2);
				adapter.notifyDataSetChanged();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_layout);
		changTitle("课程咨询");
		// The user id and photo default to empty strings when absent.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		mImageLoader = new ImageLoader(this);
		id = sp.getString("id", "");
		userurl = sp.getString("photo", "");
		back();
		init();
	}

	public void init() {
		ed_zx_say = (EditText) findViewById(R.id.ed_zx_say);
		btu_send = (Button) findViewById(R.id.btu_send);
		lv_talk = (ListView) findViewById(R.id.lv_talk);
		// A new list is made here and passed to the adapter, so the handler's list.add calls and
		// the adapter work on one object.
		list = new ArrayList<ZiXunBean>();

		ZiXunBean bean = new ZiXunBean();
		bean.setFROM(1);
		bean.setImv_ts_id(R.drawable.center_img);
		bean.setTv_mess_ts("您好,请问有什么需要帮助的？");
		list.add(bean);

		adapter = new ZiXunAdapter(list, this);
		lv_talk.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
	}

	public void On_Reg(View v) {
		// TextUtils.isEmpty checks only for zero length, so input of spaces alone still gets sent.
		if (TextUtils.isEmpty(ed_zx_say.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入要发送的内容");
		} else {
			pd_reg = new ProgressDialog(this);
			pd_reg.setMessage("发送中...");
			pd_reg.show();
			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("userId", id);
						params.put("content", ed_zx_say.getText().toString());
						String jsonStr = NetUtils.sendByClientPost(
								HttpIp.ZiXun, params);
						if (!TextUtils.isEmpty(jsonStr)) {
							JSONObject object = JSONObject.parseObject(jsonStr);
							// Counts as sent only when ret is "200" and info.code is "0".
							// Otherwise, with ret "200", the toast uses the top-level msg.
							if(object.getString("ret").equals("200")){
							if( object.getJSONObject("info").getString("code").equals("0")){
							handler_reg.obtainMessage(0, params.get("content")).sendToTarget();
							}else{
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = object.getString("msg");
								handler_reg.sendMessage(msg);
							}
							}else{
								handler_reg.sendEmptyMessage(1);
							}
						} else {
							handler_reg.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						handler_reg.sendEmptyMessage(1);
					}
				}
			}.start();
		}

	}

	/**
	 * Picks one of two row layouts by each bean's FROM value and inflates a new row every time,
	 * without reusing convertView.
	 */
	public class ZiXunAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mlayoutInflater;
		private RelativeLayout li_me;

		public ZiXunAdapter(List<ZiXunBean> list, Context context) {
			super();
			// Field initializers run before the constructor body, so this assignment replaces the
			// empty list declared below, even though the declaration comes later in the class.
			this.list = list;
			this.context = context;
			mlayoutInflater = LayoutInflater.from(context);
		}

		private List<ZiXunBean> list = new ArrayList<ZiXunBean>();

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
			View view = null;
			// FROM 1 is a reply from the service side, anything else is the user's own message
			if (list.get(position).getFROM() == 1) {
				view = mlayoutInflater
						.inflate(R.layout.zixun_listview_ts, null);
				ImageView imv_ts = (ImageView) view.findViewById(R.id.imv_ts);
				TextView tv_mess_ts = (TextView) view
						.findViewById(R.id.tv_mess_ts);
				li_ts = (LinearLayout) findViewById(R.id.li_ts);

				tv_mess_ts.setText(list.get(position).getTv_mess_ts());
				imv_ts.setBackgroundResource(R.drawable.newlogo);

			} else {
				view = mlayoutInflater.inflate(R.layout.zixun_listview_me, null);
				ImageView imv_me = (ImageView) view.findViewById(R.id.imv_me);
				TextView tv_mess_me = (TextView) view
						.findViewById(R.id.tv_mess_me);
				li_me = (RelativeLayout) findViewById(R.id.li_me);

						String url;
						if (userurl.startsWith("http://")) {
							url = userurl;
						} else {
							url = HttpIp.Img_Path_pic + userurl;
						}
						mImageLoader.DisplayImage(url, imv_me, false);
				tv_mess_me.setText(list.get(position).getTv_mess_me());
			}
			return view;
		}
	}
}
