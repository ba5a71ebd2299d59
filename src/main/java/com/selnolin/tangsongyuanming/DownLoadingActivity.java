/*
 * Shows the user's unfinished downloads in a pull-to-refresh list and lets them pause all, resume
 * one, or delete one through ControlPauseContinue. onCreate builds the controller and registers
 * two broadcast receivers, and onResume loads the list and attaches a fresh adapter. Receivers
 * parse progress intents on a thread-pool thread and write progress and downloading_courseid. They
 * then post a message to mHandler, which reloads or redraws the list on the main thread. getView
 * reads those shared fields, and onDestroy unregisters both receivers. SharedPreferences keys such
 * as "download", "having", "did" and "title" carry state between screens.
 */
package com.selnolin.tangsongyuanming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloaderUnFinished;
import com.veldelin.download.MyData;
import com.veldelin.util.ThreadPoolUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.PreferencesUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The list refreshes when onClick, an item click, a row's delete icon, or a broadcast relayed
 * through mHandler changes downloadingList.
 */
public class DownLoadingActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private Button bt_1, bt_2, bt_4, bt_5;
	private String username = "YOUR_USERNAME";
	private String password = "YOUR_PASSWORD";
	private String course_id = "95351";
	private String courseitem_id = "138113";
	private String m_orgId = "YOUR_ORG_ID";
	private String m_orgKey = "YOUR_ORG_KEY";
	/**
	 * Replaced wholesale by each queryDownloadList call; the adapter reads it directly rather than
	 * keeping a copy.
	 */
	private List<DownloaderUnFinished> downloadingList;
	private ControlPauseContinue control;
	private PullToRefreshListView list_downloading;
	private ListView lv_download;
	private LinearLayout li_zb;
	private ImageView imv_zb;
	private TextView tv_zb;
	private SharedPreferences sp;
	private String ishave;
	private DownLoadAdapter downLoadAdapter;
	/**
	 * Last reported byte count of the active download, written by a receiver's pool thread and
	 * shown only for the row whose course id equals downloading_courseid.
	 */
	private int progress;
	private int max;
	/**
	 * Gates resuming in onItemClick; it starts true and onPause sets it to true again.
	 */
	private boolean delFlag = true;
	private DownReceiver downReceiver;
	private AgainDownReceiver againDownReceiver;
	private String downloading_courseid;
	private String couseiding;
	private Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloading_layout);
		changTitle("离线缓存");
		back();
		findView();
		// Must run before the receivers are registered and before the preference reads below,
		// since all of them belong to this activity's setup.
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		registerDownloadReceiver();
		in = getIntent();
		ishave = in.getStringExtra("ishave");
		control = new ControlPauseContinue(getApplicationContext(),
				username, password,
				"/mnt/sdcard/jsxl/video/", m_orgId, m_orgKey);
		PreferencesUtils.getString(this, "download");
		// "1" is the paused-all state, drawn with lxhc_02; any other value draws lxhc_01, the same
		// pair onClick toggles between.
		if (PreferencesUtils.getString(this, "download").equals("1")) {
			imv_zb.setBackgroundResource(R.drawable.lxhc_02);
		} else {
			imv_zb.setBackgroundResource(R.drawable.lxhc_01);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so downloads added or finished elsewhere appear
		// without a manual refresh.
		downloadingList = control.queryDownloadList(username);
		downLoadAdapter = new DownLoadAdapter();
		list_downloading.setAdapter(downLoadAdapter);
		// With nothing left to download, "ta" is stored as "1" for other screens to read.
		if (downloadingList.size() == 0) {
			PreferencesUtils.putString(this, "ta", "1");
		}
	}

	private void findView() {

		li_zb = (LinearLayout) findViewById(R.id.li_zb);
		li_zb.setOnClickListener(this);
		imv_zb = (ImageView) findViewById(R.id.imv_zb);
		tv_zb = (TextView) findViewById(R.id.tv_zb);
		list_downloading = (PullToRefreshListView) findViewById(R.id.list_downloading);
		// Only pulling up from the bottom is enabled.
		list_downloading.setMode(Mode.PULL_FROM_END);
		list_downloading.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resuming one item leaves the paused-all state, so the toggle icon and the
				// "download" flag are reset together.
				imv_zb.setBackgroundResource(R.drawable.lxhc_01);
				PreferencesUtils.putString(DownLoadingActivity.this, "download", "0");
				// position 0 is the pull-to-refresh header
				control.continuep(downloadingList.get(position - 1)
						.getCourseid(), username);// 继续下载
				
				downLoadAdapter.notifyDataSetChanged();
			}
		});
		PreferencesUtils.getString(this, "having");
		// Until "having" is "yes", the verification activity is launched with the account, course
		// and episode id list, and request code 0.
		if (!PreferencesUtils.getString(this, "having").equals("yes")) {// 获取用户账号和密码
			Intent intent = new Intent();
			intent.setClassName(getApplication(),
					"com.veldelin.activity.VerificationDownloaderActivity");
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("course_id", course_id);
			intent.putExtra("orgid", "");
			intent.putExtra("orgKey", "");
			// 要下载的id
			ArrayList<String> downloadList = new ArrayList<String>();

			// 课程对应每一集id
			downloadList.add(courseitem_id);

			intent.putExtra("downloadlist", downloadList);
			// SD卡路径
			intent.putExtra("sd_path", "/mnt/sdcard/jsxl/video/");
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Both receivers handle their intents identically; they differ only in the action string they
	 * listen for.
	 */
	private void registerDownloadReceiver() {
		// 创建和初始化消息接收器
		downReceiver = new DownReceiver();
		// 将intentfilter和消息接收器进行绑定
		IntentFilter filterDown = new IntentFilter(
				"com.mydroid.service.MyService.ACTION_UPDATE_DATA");
		// 注册消息接收器
		registerLocalReceiver(downReceiver, filterDown);
		// 创建和初始化消息接收器
		againDownReceiver = new AgainDownReceiver();
		// 将intentfilter和消息接收器进行绑定
		IntentFilter filters = new IntentFilter(
				"com.veldelin.service.MyService.ACTION_UPDATE_DATA");
		// 注册消息接收器
		registerLocalReceiver(againDownReceiver, filters);
	}

	/**
	 * On API 33 and later, a context-registered receiver must declare its export state, and
	 * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
	 */
	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Acts as a toggle. If "download" is "1", it is set to "0" and the first download resumes.
		// Otherwise all downloads pause, and the paused-all state is stored only when tv_zb reads
		// "全部暂停".
		case R.id.li_zb:
			if (PreferencesUtils.getString(this, "download").equals("1")) {
				imv_zb.setBackgroundResource(R.drawable.lxhc_01);
				PreferencesUtils.putString(this, "download", "0");
				
				// Guards get(0), which would throw on an empty list.
				if (!downloadingList.isEmpty()) {
					control.continuep(downloadingList.get(0).getCourseid(),
							username);// 继续下载
				}
				downLoadAdapter.notifyDataSetChanged();
			} else {
				control.downPauseALL(username);// 全部暂停
				downloadingList = control.queryDownloadList(username);
	

				if (tv_zb.getText().toString().equals("全部暂停")) {
					imv_zb.setBackgroundResource(R.drawable.lxhc_02);
					PreferencesUtils.putString(this, "download", "1");
					downloadingList = control.queryDownloadList(username);
			
				}

			}
			
			// onResume creates the adapter, so this check covers a click that arrives before it.
			if (downLoadAdapter != null) {
				downLoadAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("_______________" + delFlag);

		// Uses position directly, with no header offset.
		if (delFlag) {
			System.out.println("_____________" + downloadingList.get(position)
					.getCourseid());

			control.continuep(downloadingList.get(position).getCourseid(),
					username);// 继续下载
		}

	}

	/**
	 * Builds each row from downloadingList and the activity's live progress fields; getItem and
	 * getItemId return fixed placeholders.
	 */
	private class DownLoadAdapter extends BaseAdapter {
		private DownloaderUnFinished download;
		boolean flag;
		private ImageView imv_del;
		private String name;

		@Override
		public int getCount() {
			// Yields zero rows before onResume has loaded the list.
			return downloadingList == null ? 0 : downloadingList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			download = downloadingList.get(position);
			// Inflates a new row on every call and ignores convertView, so no state carries
			// between rows.
			convertView = View.inflate(DownLoadingActivity.this,
					R.layout.item_downloadinbg_layout, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			tv_num.setVisibility(View.GONE);
			TextView tv_yixiazai = (TextView) convertView
					.findViewById(R.id.tv_yixiazai);
			TextView tv_quanbu = (TextView) convertView
					.findViewById(R.id.tv_quanbu);
			ProgressBar custom_sb = (ProgressBar) convertView
					.findViewById(R.id.custom_sb);
			imv_del = (ImageView) convertView.findViewById(R.id.imv_del);
			imv_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This row's download; the adapter's field holds the row drawn last.
					DownloaderUnFinished download = downloadingList.get(position);
					// Deletes the download, reloads the list, then sets the same adapter again so
					// the ListView rebuilds every row.
					control.delOne(download.getCourseid(), username);
					downloadingList = control.queryDownloadList(username);
					list_downloading.setAdapter(downLoadAdapter);
					String did = PreferencesUtils.getString(DownLoadingActivity.this, "did");
					if (did.contains(download.getCourseid())) {
						did.replaceAll(download.getCourseid(), "");
						// replaceAll treats the course id as a regular expression. For example,
						// "did" = "12,34" with id "12" is stored as ",34".
						PreferencesUtils.putString(DownLoadingActivity.this, "did", did.replaceAll(download.getCourseid(), ""));
					}
				}
			});

			// Every row shows the same stored "title".
			name = PreferencesUtils.getString(DownLoadingActivity.this, "title");

			title.setText(name);
			tv_quanbu.setText(FormetFileSize(download.getEndPos()));
			// Progress and maximum are both in bytes, so the bar fills as compeleteSize or
			// progress approaches endPos.
			custom_sb.setMax(download.getEndPos());
			// 如果是正在下载的状态
			if (download.getDownstatus() == 1
					&& download.getCourseid().equals(
							downloading_courseid)) {
				tv_yixiazai.setText(FormetFileSize(progress) + "/");
				custom_sb.setProgress(progress);
			}
			// 如果是暂停的状态
			if (download.getDownstatus() == 2
					|| download.getDownstatus() == 0) {
				tv_yixiazai.setText(FormetFileSize(download.getCompeleteSize())
						+ "/");
				custom_sb.setProgress(download.getCompeleteSize());
				PreferencesUtils.putString(DownLoadingActivity.this, "finish", "2");
			}
			return convertView;
		}

		/**
		 * Divides by powers of 1024 and formats with two decimals. For example, 1536 becomes
		 * 1536/1024 = 1.5, which gives "1.50K". A value of 0 gives ".00B", because "#" drops a
		 * zero integer part.
		 */
		public String FormetFileSize(long fileS) {// 转换文件大小
			DecimalFormat df = new DecimalFormat("#.00");
			String fileSizeString = "";
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
			return fileSizeString;
		}

		public void setSelectItem(Boolean flag) {
			this.flag = flag;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A receiver that failed to be created is skipped here.
		if (downReceiver != null)
			unregisterReceiver(downReceiver);
		if (againDownReceiver != null)
			unregisterReceiver(againDownReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		delFlag = true;
	}

	class DownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is parsed off the main thread, and results reach the UI only through
			// mHandler messages.
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					// A missing "data" extra leaves data null; the outer catch then prints the
					// resulting exception instead of crashing.
					MyData data = (MyData) intent
							.getSerializableExtra("data");// 取出返回的实体类数据
					try {
						// Error cases are only printed and leave the list unchanged.
						if (data.downloadError == true) {
							try {
								if (data.serverError) {
									System.out.println("服务器异常，下载暂停，请重试");
								} else if (data.downloadTimeOutError) {
									System.out.println("网络不稳定！");
								} else {
									System.out.println("您的存储空间不足！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (data.flag) {
							// These fields are written from the pool thread and read later in
							// getView on the main thread.
							progress = data.progress;// 当前下载进度
							max = data.max;// 总进度
							// 获取正在下载的courseid
							downloading_courseid = data.courseid;
							Message msg = Message.obtain();
							msg.what = 1;
							mHandler.sendMessage(msg);

						} else {
							// 下载完成,更新下载列表
							Message msg = Message.obtain();
							// When flag is false without an error, the download has ended, and
							// message 70 reloads the whole list.
							msg.what = 70;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	class AgainDownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Identical to DownReceiver: it sends message 1 for progress and 70 for completion.
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					MyData data = (MyData) intent
							.getSerializableExtra("data");// 取出返回的实体类数据
					try {
						if (data.downloadError == true) {
							try {
								if (data.serverError) {
									System.out.println("服务器异常，下载暂停，请重试");
								} else if (data.downloadTimeOutError) {
									System.out.println("网络不稳定！");
								} else {
									System.out.println("您的存储空间不足！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (data.flag) {
							progress = data.progress;// 当前下载进度
							max = data.max;// 总进度
							// 获取正在下载的courseid
							downloading_courseid = data.courseid;
							Message msg = Message.obtain();
							msg.what = 1;
							mHandler.sendMessage(msg);

						} else {
							// 下载完成,更新下载列表
							Message msg = Message.obtain();
							msg.what = 70;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Created while the activity object is constructed, so messages are handled on the main thread
	 * where the adapter may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Progress only needs a redraw, since getView reads the updated progress fields.
			case 1:
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
				}
				break;
			// Completion changes which downloads remain, so the list is queried again before the
			// redraw.
			case 70:
				// 重新获得下载列表
				downloadingList = control.queryDownloadList(username);
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
				}
				break;
			case 12:
				downloadingList = control.queryDownloadList(username);
				downLoadAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
