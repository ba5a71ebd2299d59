/*
 * Drives the offline-cache screen. On creation it starts VerificationDownloaderActivity with the
 * user, course and a one-video download list, registers two broadcast receivers for download
 * progress, and builds a ControlPauseContinue controller over the same SD path. bt_4 loads the
 * unfinished list into DownloadAdapter, bt_5 pauses everything, bt_2 switches edit mode on and
 * off, and bt_1 opens DownLoadFinishActivity. The receivers run on a thread pool, store progress,
 * max and downloading_courseid in shared fields, and post to mHandler. mHandler then repaints or
 * queries again on the main thread, and getView reads those fields to draw the live row.
 */
package com.veldelin.ceshivideosdkdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloaderUnFinished;
import com.veldelin.download.MyData;
import com.veldelin.util.ThreadPoolUtil;
import com.selnolin.tangsongyuanming.BaseActivity;
import com.selnolin.tangsongyuanming.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserDownActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private DownloadAdapter downLoadAdapter;
	private Button bt_1;
	private Button bt_2;
	private Button bt_4;
	private Button bt_5;
	private ListView lv_download;
	//用户名   密码   课程id   单个视频课程id    
	private String username="";
	private String password="";
	private String course_id = "95351";
	private String courseitem_id = "138113";
	private String m_orgId="YOUR_ORG_ID";
	private String m_orgKey="YOUR_ORG_KEY";
	private ControlPauseContinue control;
	private List<DownloaderUnFinished> downloadingList;
	/**
	 * true is normal mode, where a row tap resumes that download; false is edit mode, where taps
	 * do nothing and delete buttons show.
	 */
	private boolean delFlag = true;
	/**
	 * progress and downloading_courseid are written on pool threads by the receivers and read on
	 * the main thread by getView after mHandler is notified.
	 */
	private int progress;
	private int max;
	private String downloading_courseid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdown);
		changTitle("离线缓存");
		back();
		// findView also starts the authorization activity, so it runs before the controller is
		// built on the next line; the controller is only used later from clicks, touches and the
		// handler.
		findView();
		registerDownloadReceiver();
		//用户名  密码      SD卡路径
		control=new ControlPauseContinue(getApplicationContext(),username,password,"/mnt/sdcard/jsxl/video/",m_orgId,m_orgKey);
	}
	private void findView() {
		bt_1=(Button) findViewById(R.id.bt_1);
		bt_2=(Button) findViewById(R.id.bt_2);
		bt_4=(Button) findViewById(R.id.bt_4);
		bt_5=(Button) findViewById(R.id.bt_5);
		lv_download=(ListView) findViewById(R.id.lv_download);

		bt_1.setOnClickListener(this);
		bt_2.setOnClickListener(this);
		bt_4.setOnClickListener(this);
		bt_5.setOnClickListener(this);
		lv_download.setOnItemClickListener(this);
		//授权
		Intent intent=new Intent();
		intent.setClassName(getApplication(), "com.veldelin.activity.VerificationDownloaderActivity");
		intent.putExtra("username", username);//用户名
		intent.putExtra("password", password);//密码
		intent.putExtra("course_id", course_id);//课程id
		intent.putExtra("orgid", m_orgId);
		intent.putExtra("orgKey", m_orgKey);
		ArrayList<String> downloadList = new ArrayList<String>();
		// Only courseitem_id is listed, so one video of course_id is requested.
		downloadList.add(courseitem_id);
		intent.putExtra("downloadlist",downloadList);//一个课程下的所有视频id
		intent.putExtra("sd_path", "/mnt/sdcard/jsxl/video/");
		startActivityForResult(intent, 0);

	}

	/**
	 * Two receivers listen on two different action strings and handle MyData the same way;
	 * onDestroy unregisters both.
	 */
	private void registerDownloadReceiver() {
		downReceiver = new DownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mydroid.service.MyService.ACTION_UPDATE_DATA");
		registerReceiver(downReceiver, filter);

		againDownReceiver = new AgainDownReceiver();
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.veldelin.service.MyService.ACTION_UPDATE_DATA");
		registerReceiver(againDownReceiver, filters);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_1://下载完成
			Intent intent = new Intent(this,DownLoadFinishActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_2:
			if (downLoadAdapter != null) {
				// The mode is read from the button label, so the label and delFlag must change
				// together; onPause resets both.
				if (bt_2.getText().toString().equals("编辑")) {
					bt_2.setText("完成");
					downLoadAdapter.setSelectItem(true);
					delFlag = false;
				}else {
					downLoadAdapter.setSelectItem(false);
					bt_2.setText("编辑");
					delFlag = true;
				}
				downLoadAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.bt_4://正在下载
			// Only this branch creates the adapter; until bt_4 is pressed, bt_2 does nothing and
			// handler refreshes find no adapter to notify.
			downloadingList = control.queryDownloadList(username);
			downLoadAdapter=new DownloadAdapter();
			lv_download.setAdapter(downLoadAdapter);

			break;
		case R.id.bt_5:
			// After pausing all downloads, the list is queried again so the rows show the paused
			// states.
			control.downPauseALL(username);
			downloadingList = control.queryDownloadList(username);
			if (downLoadAdapter != null) {
				downLoadAdapter.notifyDataSetChanged();
			}

			break;
		}

	}

	private class DownloadAdapter extends BaseAdapter {

		private DownloaderUnFinished download;
		/**
		 * Edit-mode switch set through setSelectItem; when true, getView shows the delete button
		 * in place of the status text.
		 */
		boolean flag;

		public int getCount() {
			return downloadingList==null?0:downloadingList.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView,ViewGroup parent) {
			download = downloadingList.get(position);
			View view=View.inflate(UserDownActivity.this, R.layout.zhengzaixiazai_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			LinearLayout ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
			final TextView text_status = (TextView) view.findViewById(R.id.text_status);
			Button courses_del = (Button) view.findViewById(R.id.courses_del);
			TextView yixiazai = (TextView) view.findViewById(R.id.yixiazai);
			TextView quanbu = (TextView) view.findViewById(R.id.quanbu);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.custom_choose_sb);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.re_xiazai);
			title.setText(download.getTitle());
			quanbu.setText(FormetFileSize(download.getEndPos()));
			// The bar's maximum is the item's end position, and progress is set in the same units,
			// so the bar fills as the size grows.
			bar.setMax(download.getEndPos());
			//下载中的记录
			if (download.getDownstatus()==1&&download.getCourseid().equals(downloading_courseid)) {
				yixiazai.setText(FormetFileSize(progress)+"/");
				bar.setProgress(progress);
			}
			//等待和暂停中的记录
			if (download.getDownstatus()==2||download.getDownstatus()==0) {
				yixiazai.setText(FormetFileSize(download.getCompeleteSize())+"/");
				bar.setProgress(download.getCompeleteSize());
			}
			//下载状态
			int downstatus = download.getDownstatus();
			String isexist = download.getIsexist();
			// null is checked first because the later branches call equals on isexist; when
			// isexist is "0" and the status is outside 0 to 2, the layout's own text stays.
			if (isexist==null) {
				text_status.setText("下载文件失败");
			}else if(downstatus==0&&isexist.equals("0")){
				text_status.setText("等待");
			}else if(downstatus==1&&isexist.equals("0")){
				text_status.setText("下载");
			}else if(downstatus==2&&isexist.equals("0")){
				text_status.setText("暂停");
			}else if(isexist.equals("1")){
				text_status.setText("课件不存在");
			}else if(isexist.equals("2")){
				text_status.setText("课件转换失败");
			}else if(isexist.equals("3")){
				text_status.setText("课件正在转换");
			}
			//删除点击事件
			courses_del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The delete runs off the main thread; the list is queried again only on the
					// main thread, when mHandler gets message 12.
					new Thread(new Runnable() {
						public void run() {
							DownloaderUnFinished downDel = downloadingList.get(position);
							String id=downDel.getCourseid();
							control.delOne(id,username);
							Message msg=Message.obtain();
							msg.what=12;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			});
			//下载状态点击事件
			ll_status.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN acts, and every event is consumed. When status is 0, a tap
					// moves downloading (1) to paused (2), paused (2) to waiting (0), and waiting
					// (0) to paused (2). The row object is updated at once so the next redraw
					// matches.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						DownloaderUnFinished down = downloadingList.get(position);
						int status = down.getStatus();
						int downloadStatus = down.getDownstatus();
						if (status==0&&downloadStatus==1) {
							control.pause(down.getCourseid(),username);//暂停
							text_status.setText("暂停");
							down.setDownstatus(2);
							// This saves the shared progress field, the value from the last
							// progress broadcast, as the completed size.
							down.setCompeleteSize(progress);
						}else if(status==0&&downloadStatus==2){
							control.await(down.getCourseid());//等待
							down.setDownstatus(0);
							text_status.setText("等待");
						}else if(status==0&&downloadStatus==0){
							control.downPause(down.getCourseid());
							down.setDownstatus(2);
							text_status.setText("暂停");
						}
						break;
					}
					return true;
				}
			});

			if (flag) {
				view.findViewById(R.id.courses_del).setVisibility(View.VISIBLE);
				text_status.setVisibility(View.INVISIBLE);
			}else{
				view.findViewById(R.id.courses_del).setVisibility(View.INVISIBLE);
				text_status.setVisibility(View.VISIBLE);
			}
			return view;
		}

		/** 
		 * 转换文件大小 
		 */  
		public  String FormetFileSize(long fileS) {// 传入的fileS的单位是byte  
			// Thresholds are 1024, 1024² and 1024³. For example, 1536 is at least 1024 but under
			// 1048576, so it becomes 1536/1024 = 1.5, formatted with two decimals as "1.50K"; 512
			// gives "512.00B".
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

		public void setSelectItem(Boolean f){  
			flag = f;
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		System.out.println("_______________"+delFlag);
		// In edit mode a tap does nothing; otherwise continuep resumes the tapped course.
		if (delFlag) {
			System.out.println("_____________"+downloadingList.get(position).getCourseid());
			control.continuep(downloadingList.get(position).getCourseid(),username);//继续下载
		}
	}
	private AgainDownReceiver againDownReceiver;
	////重新下载的BroadcastReceiver
	class AgainDownReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, final Intent intent) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				public void run() {
					// Any exception, including a missing data extra, is caught by the outer try
					// and printed. For errors, serverError is checked first, then
					// downloadTimeOutError, and anything else is reported as full storage.
					MyData data = (MyData) intent.getSerializableExtra("data");
					try{
						if(data.downloadError){
							try{
								if(data.serverError){
									System.out.println("服务器异常，下载暂停，请重试");
								}else if(data.downloadTimeOutError){
									System.out.println("网络不稳定！");
								}else{
									System.out.println("您的存储空间不足！");
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							// When flag is set, the progress fields are stored and message 1 only
							// repaints the rows; otherwise message 70 queries the list again so
							// the rows pick up new states.
							if (data.flag) {
								progress=data.progress;//当前进度
								max=data.max;//最大值
								downloading_courseid=data.courseid;//返回下载的id
								Message msg=Message.obtain();
								msg.what=1;
								mHandler.sendMessage(msg);
							}else{
								Message msg=Message.obtain();
								msg.what=70;
								mHandler.sendMessage(msg);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	private DownReceiver downReceiver;
	////下载的BroadcastReceiver
	class DownReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, final Intent intent) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				public void run() {
					MyData data = (MyData) intent.getSerializableExtra("data");
					try{
						if(data.downloadError){
							try{
								if(data.serverError){
									System.out.println("服务器异常，下载暂停，请重试");
								}else if(data.downloadTimeOutError){
									System.out.println("网络不稳定！");
								}else{
									System.out.println("您的存储空间不足！");
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							if (data.flag) {
								progress=data.progress;//当前进度
								max=data.max;//最大值
								downloading_courseid=data.courseid;//返回下载的id
								Message msg=Message.obtain();
								msg.what=1;
								mHandler.sendMessage(msg);
							}else{
								Message msg=Message.obtain();
								msg.what=70;
								mHandler.sendMessage(msg);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Built as a field when the activity is constructed, so it is tied to the main thread's looper
	 * and handleMessage runs there. Code 1 repaints, and codes 12 and 70 query the list again.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
				}
				break;
			case 12:
				downloadingList = control.queryDownloadList(username);
				// No null check is needed here: message 12 comes only from a row's delete button,
				// and rows exist only after bt_4 has created the adapter.
				downLoadAdapter.notifyDataSetChanged();
				break;
			case 70:
				downloadingList = control.queryDownloadList(username);
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	protected void onDestroy() {
		super.onDestroy();
		if(downReceiver!=null){
			unregisterReceiver(downReceiver);
		}
		if(againDownReceiver!=null){
			unregisterReceiver(againDownReceiver);
		}  
	}
	protected void onPause() {
		super.onPause();
		// Leaving the screen restores the non-edit label, rows and delFlag, so item taps resume
		// downloads again.
		delFlag=true;
		bt_2.setText("编辑");
		if (downLoadAdapter != null) {
			downLoadAdapter.setSelectItem(false);
			downLoadAdapter.notifyDataSetChanged();
		}

	}

}
