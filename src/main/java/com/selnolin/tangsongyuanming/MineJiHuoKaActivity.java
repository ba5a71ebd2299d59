/*
 * Shows the signed-in user's course cards in a list that grows one page at a time when it is
 * pulled up from the bottom. getData posts the user id from the "info" preferences and the page
 * number ye on a background thread. It parses the reply with Gson into MineCourseCodeData and
 * sends handler_get a code: 0 for success, 2 with the server's message, or 1 for any other
 * failure. On the main thread the handler dismisses the dialog, ends the pull and rolls ye back
 * when no rows arrived. On success it appends the page to Temp_List, which the adapter reads.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.MineCourseCodeM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;

public class MineJiHuoKaActivity extends BaseActivity{

	private PullToRefreshListView list_mineka;
	private MineCodeAdapter adapter;
	/**
	 * Written by the request thread and read by handler_get after the message arrives; it holds
	 * the last parsed reply and stays null until a reply parses.
	 */
	MineCourseCodeM MineCourseCodeData;

	/**
	 * Page number sent as pageNum, starting at 1 for the first load.
	 */
	int ye = 1;
	private ProgressDialog pd_get;
	private SharedPreferences sp;
	private String stringpri;
	/**
	 * Codes: 0 appends and shows the rows, 2 shows msg.obj as a toast, and 1 only ends the dialog
	 * and the pull, with no toast.
	 */
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			/** 停止刷新 **/
			list_mineka.onRefreshComplete();
			// A page that failed or came empty is asked for again by the next pull.
			if (msg.what != 0 || MineCourseCodeData.getInfo().getInfo().isEmpty()) {
				// Example: a first load that fails leaves ye at 0, so the next pull raises it back
				// to 1 and asks for page 1 again.
				ye = ye - 1;
			}

			switch (msg.what) {
			case 0:
				showData();
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private TextView tv_jhk_null;
	/**
	 * Rows of every page loaded so far, in arrival order; this class only appends to it.
	 */
	ArrayList<MineCourseCodeM.MineCourseCodeInfo> Temp_List = new ArrayList<MineCourseCodeM.MineCourseCodeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_ji_huo_ka);


		sp = getSharedPreferences("info", MODE_PRIVATE);
		changTitle("我的课程卡");
		back();		
		init();
		getData();
		
	}

	public void init() {
		list_mineka = (PullToRefreshListView) findViewById(R.id.list_mineka);
		list_mineka.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list_mineka.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number goes up before the request: a pull asks for the page after the last one
				// that came with rows (page 2 after a full first page).
				ye = ye + 1;
				getData();

			}
		});
		tv_jhk_null=(TextView)findViewById(R.id.tv_jhk_null);
		list_mineka.setEmptyView(tv_jhk_null);
	}

	private void getData() {
		// Each call makes a new dialog and stores it in pd_get, so the handler dismisses the
		// newest one.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Sends an empty string when no "id" is stored.
					params.put("userId", sp.getString("id", ""));
					params.put("pageNum", ye);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.MineCourseCode, params);
					System.out.println(jsonStr);
					// An empty or null reply counts as failure (code 1).
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						MineCourseCodeData = gson.fromJson(jsonStr, MineCourseCodeM.class);

						// Rows are shown only when ret is "200" and the inner code is "0"; any
						// other inner code carries a message for the toast.
						if (MineCourseCodeData.getRet().equals("200")) {// 请求成功
							if (MineCourseCodeData.getInfo().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = MineCourseCodeData.getInfo().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {// 请求数据失败
							handler_get.sendEmptyMessage(1);
						}

					}
				} catch (Exception e) {
					// Network errors, parse errors and null fields all end as code 1, so the
					// dialog is still dismissed.
					handler_get.sendEmptyMessage(1);
				}

			}

		}.start();
	}

	private void showData() {
		try {

			if (MineCourseCodeData != null) {
				// Appends the new page after the rows already held.
				Temp_List.addAll(MineCourseCodeData.getInfo().getInfo());
			}
	
			// The adapter is made and attached once; later pages only notify it, because it reads
			// Temp_List directly.
			if (adapter == null) {
				adapter = new MineCodeAdapter();
				list_mineka.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Binds each card in Temp_List to a row: the amount, the card code, the period as "begin-end",
	 * and an icon chosen by state.
	 */
	public class MineCodeAdapter extends BaseAdapter{

		class ViewHolder{
			public TextView tv_code_price;
			public TextView tv_seenum;
			public TextView tv_couser;
			public ImageView imv_coursepic;
		}
		private String state;
		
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// Inflates a fresh row on every call instead of reusing convertView.
			convertView=LayoutInflater.from(MineJiHuoKaActivity.this).inflate(R.layout.item_mineka_layout,null);
			ImageView imv_isuse = (ImageView) convertView.findViewById(R.id.imv_isuse);
			TextView tv_code_price = (TextView) convertView.findViewById(R.id.tv_code_price);
			TextView tv_code=(TextView) convertView.findViewById(R.id.tv_code);
			TextView tv_code_psw=(TextView) convertView.findViewById(R.id.tv_code_psw);
			tv_code_price.setText(Temp_List.get(arg0).getMoney());
			tv_code.setText(Temp_List.get(arg0).getCardCode());
			tv_code_psw.setText(Temp_List.get(arg0).getBeginDate()+"-"+Temp_List.get(arg0).getEndDate());
			state=Temp_List.get(arg0).getState();
			// A state of "1" takes geren_btn66 and any other value takes geren_btn18.
			if(state.equals("1")){
				imv_isuse.setBackgroundResource(R.drawable.geren_btn66);
			}
			else {
				imv_isuse.setBackgroundResource(R.drawable.geren_btn18);
			}

			return convertView;
		}
		
	}

	
}
