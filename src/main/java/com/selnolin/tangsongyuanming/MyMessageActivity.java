/*
 * Shows a user's messages as a paged pull-to-refresh list and opens a detail screen for a tapped
 * item. Each fetch goes through getData, which shows a progress dialog, advances pageNum on a
 * worker thread, posts userId and pageNum to the message endpoint and parses the reply with Gson
 * into myMessageData. The worker reports back only through handler_get, which closes the dialog
 * and refresh indicator, rolls pageNum back on failure and, on success, lets showData append the
 * page to list. Pulling down restarts from page one with an empty list, and pulling up fetches the
 * next page.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.MyMessageBean;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.com.tangsong.xlistview.XListView;

public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener
{

	/**
	 * Message code for a reply whose code is not "0"; msg.obj then carries the server's msg text,
	 * which is shown as a toast.
	 */
	protected static final int REFREASH_DATA = 2;
	private SharedPreferences sp;
	private com.handmark.pulltorefresh.library.PullToRefreshListView lv_mess;
	private TextView tv_messnull;
	private MyMessageAdapter adapter;
	private ProgressDialog pd_get;
	private List<MyMessageBean.MyMessageInfo> list;
	private MyMessageBean myMessageData;

	/**
	 * Runs on the main thread for each worker result: 0 is a page with code "0", 1 is an empty
	 * reply or any exception, and 2 is a server error text. The dialog and the refresh indicator
	 * are closed for every code, so neither is left running after a result.
	 */
	private Handler handler_get = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (pd_get.isShowing())
			{
				pd_get.dismiss();
			}
			lv_mess.onRefreshComplete();
			// A page that failed is asked for again by the next pull.
			if (msg.what != 0) pageNum--;
			switch (msg.what)
			{
				case 0:
					showData();//显示数据
					break;

				case 2:
					PromptManager.showToast(getApplicationContext(), (String) msg.obj);
					break;

				default:
					break;
			}
		};
	};
	/**
	 * The last page requested, where 0 means none yet. For example, a failed fetch of page 3 is
	 * rolled back to 2 by handler_get, so the next pull asks for page 3 again.
	 */
	private int pageNum = 0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_layout);
		list = new ArrayList<MyMessageBean.MyMessageInfo>();
		changTitle("我的消息");
		back();
		init();
		// Positions here are one ahead of list indices, so position 1 reads the first message at
		// index 0. Title, time and content are passed as extras for the detail screen.
		lv_mess.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyMessageActivity.this,MyMessageInfoActivity.class);
				intent.putExtra("title", list.get(position-1).getMessageType());
				intent.putExtra("time", list.get(position-1).getCreateTime());
				intent.putExtra("content", list.get(position-1).getMessageContent());
				startActivity(intent);
			}
			
		});
		// pageNum is still 0 here, so this first request asks for page 1.
		getData();
	}

	public void init()
	{
		// Every request sends the id stored under "id" in the "info" preferences, or an empty
		// string if it is absent.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		lv_mess = (PullToRefreshListView) findViewById(R.id.lv_mess);
		tv_messnull= (TextView) findViewById(R.id.tv_messnull);
		lv_mess.setEmptyView(tv_messnull);
		
		// BOTH enables pull-down to reload and pull-up to load the next page.
		lv_mess.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);;

		lv_mess.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			// Formatted once when the listener is created, so every pull shows that same time as
			// its last-updated label, not the time of the pull.
			String label = DateUtils.formatDateTime(MyMessageActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				// Resetting to 0 and clearing list makes the fetch ask for page 1 and replace the
				// shown rows instead of appending. Notifying right away empties the view while the
				// request runs.
				pageNum = 0;
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				getData();
			}
		});
	}

	/**
	 * Appends the last parsed page to list, then binds the adapter on first use or refreshes it on
	 * later calls. Any exception, such as a reply without data or info, is caught and ignored.
	 */
	private void showData()
	{
		try
		{
			if (myMessageData != null)
			{
				list.addAll(myMessageData.getData().getInfo());
			}
			if (adapter == null)
			{
				adapter = new MyMessageAdapter();
				lv_mess.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Each call creates a new dialog in pd_get for handler_get to dismiss. The worker sends one
	 * message per call: 0 when data.code is "0", REFREASH_DATA with data.msg for any other code,
	 * and 1 for an empty reply or an exception such as unparsable JSON.
	 */
	public void getData()
	{
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread()
		{

			public void run()
			{
				try
				{
					// The worker increments this before building params, so the request asks for
					// the page after the last one requested.
					pageNum++;
					HashMap<String, Object> params = new HashMap<>();
					params.put("userId", sp.getString("id", ""));
					params.put("pageNum", pageNum);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.myMessage, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr))
					{
						handler_get.sendEmptyMessage(1);
					}
					else
					{
						Gson gson= new Gson();
						myMessageData = gson.fromJson(jsonStr,MyMessageBean.class);
						if (myMessageData.getData().getCode().equals("0"))
						{
							handler_get.sendEmptyMessage(0);
						}
						else
						{
							Message msg = Message.obtain();
							msg.what = REFREASH_DATA;
							msg.obj = myMessageData.getData().getMsg();
							handler_get.sendMessage(msg);
						}
					}
				}
				catch (Exception e)
				{
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Resets paging, starts a fetch and empties list, as the pull-down listener does.
	 */
	@Override
	public void onRefresh()
	{
		pageNum = 0;
		getData();
		list.clear();
	}

	@Override
	public void onLoadMore()
	{
		getData();
	}

	/**
	 * Rows are read straight from the activity's list, so changes show once notifyDataSetChanged
	 * is called. Item ids are just positions.
	 */
	public class MyMessageAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}
		private String time;
		private CharSequence tim;
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2)
		{
			// A recycled row keeps its ViewHolder as its tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.listview_message, null);
				holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_from.setText(list.get(arg0).getMessageType());
			time = list.get(arg0).getCreateTime();
			// Only the first ten characters of createTime are shown; a shorter value throws
			// StringIndexOutOfBoundsException here.
			tim = time.subSequence(0, 10);
			holder.tv_time.setText(tim);
			holder.tv_content.setText(list.get(arg0).getMessageContent());
			return convertView;
		}
	}

	public class ViewHolder
	{
		public TextView tv_from;
		public TextView tv_time;
		public TextView tv_content;
	}
}
