/*
 * Shows a checklist of feedback problem types fetched from the server, then posts the user's
 * chosen types, feedback text and phone number back. onCreate reads the saved user id and wires
 * the views in init. getproData then fetches the type list on a worker thread and reports through
 * handler_getpro, which fills prolist and binds ProAdapter on the main thread. Ticking a row flips
 * the check flag on the parsed GetprolistData entry. The send button joins the ticked ids into a
 * comma-separated string and hands it to getData, which validates the inputs, posts them on
 * another thread and lets handler_reg close the screen on success.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.GetprolistM;
import com.cysara.domain.RegM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {

	private SharedPreferences sp;
	private ListView list_pro;
	private TextView tv_pro;
	/**
	 * Length of the feedback text at the last send attempt; getData refuses anything over 200
	 * characters.
	 */
	private int slenth;
	private EditText ed_feedback, ed_phone;
	private Button btn_sendfb;
	
	private ProAdapter adapter;
	private GetprolistM GetprolistData;
	
	private ProgressDialog pd_reg, pd_getpro;
	private String id, psw, cid;
	private RegM regData;
	private List<String> ids = new ArrayList<String>();

	/**
	 * Runs on the main thread with results from getproData's worker thread and dismisses the
	 * progress dialog first, so the dialog closes whatever the outcome.
	 */
	private Handler handler_getpro = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd_getpro.isShowing())
				pd_getpro.dismiss();
			
			// What 0 means the list parsed with code 0 and is shown; what 2 carries a server
			// message in obj; what 1, sent for empty replies, other ret values or exceptions,
			// falls to default and only closes the dialog.
			switch (msg.what) {
			case 0:
				showproData();
				break;

			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Rows shown by ProAdapter, copied from GetprolistData's info list, so index i here and in
	 * that list name the same entry.
	 */
	List<GetprolistM.GetprolistData.GetprolistInfo> prolist = new ArrayList<GetprolistM.GetprolistData.GetprolistInfo>();

	/**
	 * Main-thread side of getData's upload: what 0 thanks the user and closes the activity, what 2
	 * shows the server's message, and what 1 only dismisses the dialog.
	 */
	private Handler handler_reg = new Handler() {
		private String content;

		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd_reg.isShowing())
				pd_reg.dismiss();

			switch (msg.what) {
			case 0:
				Toast.makeText(FeedbackActivity.this, "谢谢您!\n您的意见是拼妈前进的动力~", Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);

		this.sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		changTitle("意见反馈");
		back();
		// Empty string when no id was saved in the "info" preferences; it is still sent as userId.
		id = sp.getString("id", "");
		init();
		// init must run first, because the handler started here uses list_pro, which init looks
		// up.
		getproData();
	}

	public void init() {

		//常见问题
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_pro.setVisibility(View.VISIBLE);
		tv_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedbackActivity.this ,CommonProsActivity.class);
				startActivity(intent);
			}
		});
		ed_feedback = (EditText) findViewById(R.id.ed_feedback);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		btn_sendfb = (Button) findViewById(R.id.btn_sendfb);
		btn_sendfb.setOnClickListener(new View.OnClickListener() {
			private int check;
			private String typeId;
			
			@Override
			public void onClick(View v) {
				int count = 0;
				String typeIds = "";
				// Check flags are read from GetprolistData but ids from prolist; both index the
				// same entries because prolist was filled from that info list.
				for (int i = 0; i < prolist.size(); i++) {
					check = GetprolistData.getData().getInfo().get(i).getCheck();
					if(check == 1) {
						count++;
						typeId = prolist.get(i).getId();
						// Joins ids with commas and no leading separator, e.g. ticked ids 3 and 7
						// give "3,7".
						if(typeIds.isEmpty()){
							typeIds = typeId;
						}else{
							typeIds = typeIds + "," + typeId;
						}
					}
				}
				// At least one type must be ticked before the text and phone are checked at all.
				if(count == 0){
					PromptManager.showToast(getApplicationContext(), "您还未选择问题类型！");
				}else{
					getData(typeIds);
				}
			}
		});
		
		
		// 问题列表
		list_pro = (ListView) findViewById(R.id.list_pro);
	}
	
	/**
	 * Fetches the problem-type list with no request parameters; handler_getpro dismisses the
	 * dialog shown here on every reported result.
	 */
	public void getproData(){
		pd_getpro = new ProgressDialog(FeedbackActivity.this);
		pd_getpro.setMessage("发送中...");
		pd_getpro.show();
		
		new Thread(){
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_BaseNew + "feedback/list", null);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_getpro.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Written on the worker thread and read by showproData only after the
						// message reaches the main thread.
						GetprolistData = gson.fromJson(jsonStr, GetprolistM.class);
						Message msg = Message.obtain();
						if (GetprolistData.getRet().equals("200")) {
							if (GetprolistData.getData().getCode().equals("0")) {
								
								msg.what = 0;
								msg.obj = GetprolistData.getData().getMsg();
								handler_getpro.sendMessage(msg);
							} else {
								msg.what = 2;
								msg.obj = GetprolistData.getData().getMsg();
								handler_getpro.sendMessage(msg);
							}
						} else {
							handler_getpro.sendEmptyMessage(1);
						}
					}
					
				} catch (Exception e) {
					handler_getpro.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	
	
	private void showproData(){
		
		if(GetprolistData != null){
			prolist.addAll(GetprolistData.getData().getInfo());		
		}
		
		adapter = new ProAdapter();
		list_pro.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	//适配器
	public class ProAdapter extends BaseAdapter{
		private String ccid;
		private CheckBox imv_pro1,cb_pro1;
		private TextView tv_pro;
		
		@Override
		public int getCount() {
			return prolist.size();
		}

		@Override
		public Object getItem(int position) {
			return prolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row: the title numbered from 1 (position 0 with title T shows "1、T") and a
		 * checkbox that mirrors the entry's check flag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder only serves as the view tag; the row's checkbox and text view are looked
			// up again on each call and stored in the adapter fields.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.feedback_list, null);
				cb_pro1 = (CheckBox) convertView.findViewById(R.id.cb_pro1);
				tv_pro = (TextView) convertView.findViewById(R.id.tv_pro);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row binds its own views, not those of the row inflated last.
				cb_pro1 = (CheckBox) convertView.findViewById(R.id.cb_pro1);
				tv_pro = (TextView) convertView.findViewById(R.id.tv_pro);
			}
			
			tv_pro.setText((position+1)+"、"+prolist.get(position).getTitle());
			
			// A fresh listener per bind captures this position, so a recycled view toggles the
			// entry it currently shows.
			cb_pro1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the model flag between 0 and 1, then refreshes the list so getView
					// resets the checkbox from that flag.
					if( GetprolistData.getData().getInfo().get(position).getCheck() == 0){
						GetprolistData.getData().getInfo().get(position).setCheck(1);
					}else{
						GetprolistData.getData().getInfo().get(position).setCheck(0);
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			
			// Set on every bind, checked or not, so a recycled row does not keep the previous
			// item's state.
			if ((GetprolistData.getData().getInfo().get(position).getCheck()) == 1) {
				cb_pro1.setChecked(true);
			}else{
				cb_pro1.setChecked(false);
			}
			return convertView;
		}
		
	}

	class ViewHolder {
		public View view_fenge;
		TextView tv_date, tv_neirong, tv_team;
		ImageView img;
	}
	
	/**
	 * Accepts a 7 or 8 digit number, a 3 or 4 digit area code starting with 0 plus a dash and 7 or
	 * 8 digits, or 11 digits starting 13, 14, 15, 17 or 18; e.g. "010-12345678" and "13912345678"
	 * match, "12345678901" does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
	
	/**
	 * Checks run in order: non-empty text, at most 200 characters (200 passes, 201 is refused),
	 * non-empty phone, then phone pattern. The first failure shows a toast and nothing is sent.
	 */
	public void getData(final String typeIds) {
		if (TextUtils.isEmpty(ed_feedback.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入要发送的内容");
		} else {
			slenth = ed_feedback.getText().toString().length();
			if (slenth > 200) {
				PromptManager.showToast(getApplicationContext(), "字数超过限制");
			}
			else if (TextUtils.isEmpty(ed_phone.getText().toString())) {
				PromptManager.showToast(getApplicationContext(), "请输入您的手机号码");
			} else if (!isMobileNO(ed_phone.getText().toString())) {
				PromptManager.showToast(getApplicationContext(), "手机号格式错误");
			} else {
				pd_reg = new ProgressDialog(FeedbackActivity.this);
				pd_reg.setMessage("发送中...");
				pd_reg.show();

				// The worker reads the edit texts again, so it sends whatever they hold when the
				// thread runs.
				new Thread() {
					private String phone;
					private String content;
					private int length;
					private String mess;
					private String types;
					public void run() {
						try {
							mess = ed_feedback.getText().toString();
							length = mess.length();
							phone = ed_phone.getText().toString();
							content = mess;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userId", id);
							params.put("types", typeIds);
							params.put("content", content);
							params.put("phone", phone);

							String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_BaseNew + "feedback", params);
							if (TextUtils.isEmpty(jsonStr)) {
								handler_reg.sendEmptyMessage(1);
							} else {
								JSONObject object = JSONObject.parseObject(jsonStr);
								
								// Success needs ret "200" and data.code "0"; unlike the list call,
								// the failure text comes from the top-level msg field, not from
								// data.
								if(object.getString("ret").equals("200")){
									if (object.getJSONObject("data").getString("code").equals("0")) {
										handler_reg.sendEmptyMessage(0);
									}else{
										Message msg = Message.obtain();
										msg.what = 2;
										msg.obj = object.getString("msg");
										handler_reg.sendMessage(msg);
									}
								} else {
									handler_reg.sendEmptyMessage(1);
								}
							}
						} catch (Exception e) {
							handler_reg.sendEmptyMessage(1);
						}
					};
				}.start();

			}
		}

	}
}
