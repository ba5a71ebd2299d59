/*
 * Shows the current user's finished downloads in a list, filled once in onCreate from
 * ControlPauseContinue.queryDownloadFinishList, and lets each row be opened or deleted. Tapping a
 * row sends the stored credentials, org id and key, and that row's course and snapshot ids to
 * VerificationActivity, and waits for a result code that is only logged. Deleting a row asks the
 * controller to remove it, queries the whole list again and refreshes the adapter, so
 * download_list is replaced, not edited in place.
 */
package com.veldelin.ceshivideosdkdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloadFinished;
import com.selnolin.tangsongyuanming.BaseActivity;
import com.selnolin.tangsongyuanming.R;

import java.util.List;

public class DownLoadFinishActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Button bt_1;
	private Button bt_2;
	private Button bt_4;
	private Button bt_5;
	//用户名   密码   机构id   机构key
	private String username="";
	private String password="";
	private String m_orgId="YOUR_ORG_ID";
	private String m_orgKey="YOUR_ORG_KEY";
	private ListView lv_download;
	private DownloadFinishAdapter downfinish;
	private ControlPauseContinue control;
	private List<DownloadFinished> download_list;
	private TextView text_status;
	private ImageView tv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdown);
		// The layout activity_userdown is shared with the downloading screen; its four action
		// buttons are hidden because this screen only lists finished items.
		bt_1=(Button) findViewById(R.id.bt_1);
		bt_1.setVisibility(View.GONE);
		bt_2=(Button) findViewById(R.id.bt_2);
		bt_2.setVisibility(View.GONE);
		bt_4=(Button) findViewById(R.id.bt_4);
		bt_4.setVisibility(View.GONE);
		bt_5=(Button) findViewById(R.id.bt_5);
		bt_5.setVisibility(View.GONE);
		changTitle("下载完成列表");
		back();
		lv_download=(ListView) findViewById(R.id.lv_download);
		//SD卡路径
		control=new ControlPauseContinue(getApplicationContext(),username,password,"/mnt/sdcard/jsxl/video/",m_orgId,m_orgKey);
		//查询用户的下载完成列表
		download_list=control.queryDownloadFinishList(username);
		downfinish=new DownloadFinishAdapter();
		lv_download.setAdapter(downfinish);
		lv_download.setOnItemClickListener(this);
		tv_delete = (ImageView) findViewById(R.id.tv_downdelete);
		tv_delete.setVisibility(View.VISIBLE);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}
	//下载完成列表item点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index download_list directly, and getCount sizes the list view from the same
		// list, so a visible row always has a matching entry.
		DownloadFinished down = download_list.get(position);
		String coursid = down.getCourseid();
		String snapid = down.getSnapid();
		Intent intent=new Intent();
		intent.setClassName(getApplication(), "com.veldelin.activity.VerificationActivity");
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		// The row's course id goes under the key course_item_id and its snapshot id under
		// course_id, while snapshot_id is sent empty.
		intent.putExtra("course_item_id", coursid);
		intent.putExtra("course_id", snapid);
		intent.putExtra("snapshot_id", "");
		intent.putExtra("orgid", m_orgId);
		intent.putExtra("orgKey", m_orgKey);
		// Root plus course id; for example, course id 138113 gives /mnt/sdcard/jsxl/video/138113.
		intent.putExtra("video_path_courseid","/mnt/sdcard/jsxl/video/"+coursid);
		startActivityForResult(intent, 0);

	}
	/**
	 * 回调结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch runs on resultCode, not requestCode; each code from 3000 to 3012 is only
		// printed, and any other code, such as a cancelled result, is ignored.
		switch (resultCode) {
		case 3000:
			System.out.println("____成功______");
			break;
		case 3001:
			System.out.println("____不知道什么错误______");
			break;
		case 3002:
			System.out.println("____超时______");
			break;
		case 3003:
			System.out.println("____网络异常______");
			break;
		case 3004:
			System.out.println("____授权失败 用户名密码写错了______");
			break;
		case 3005:
			System.out.println("____没有课程______");
			break;
		case 3006:
			System.out.println("____正在转换______");
			break;
		case 3007:
			System.out.println("____转换失败______");
			break;
		case 3008:
			System.out.println("____路径失败_____");
			break;
		case 3009:
			System.out.println("________APP开关________");
			break;
		case 3010:
			System.out.println("_______登录失败 被顶掉_______");
			break;
		case 3011:
			System.out.println("_______授权数0 或者没有权看 _______");
			break;
		case 3012:
			System.out.println("______需要购买_______");
			break;
		}
	}
	private class DownloadFinishAdapter extends BaseAdapter{

		private DownloadFinished download;

		public int getCount() {
			// A null list shows as an empty list.
			return download_list==null?0:download_list.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			download = download_list.get(position);

			// A fresh row is inflated on each call and convertView is ignored, so the delete
			// listener is bound to the current position every time.
			View view=View.inflate(getApplicationContext(), R.layout.zhengzaixiazai_item, null);
			Button bt_del= (Button) view.findViewById(R.id.courses_del);

			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(download.getTitle());
			bt_del.setVisibility(View.VISIBLE);
			bt_del.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The position is captured when the row is bound; after the delete, the list
					// is queried again and the adapter notified, so rows are rebound to match the
					// new list.
					control.delFinishOne(download_list.get(position).getCourseid(),username);
					download_list=control.queryDownloadFinishList(username);
					downfinish.notifyDataSetChanged();

				}
			});
			return view;
		}
	}
}
