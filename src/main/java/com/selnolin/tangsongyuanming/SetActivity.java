/*
 * Settings screen that shows the cache size and version name, clears the cache, logs out, stores a
 * Wi-Fi preference, opens the about and feedback screens, and checks for updates. The update check
 * runs in On_Reg on a worker thread, which sends a result code to handler_reg on the main thread.
 * Code 0 shows showUpdataDialog, whose confirm button passes versionurl to downLoadApk.
 * downLoadApk fetches the APK through getFileFromServer and installs it only after
 * matchesInstalledSignature accepts it. handler_reg dismisses pd_reg, so On_Reg must have created
 * that dialog first.
 */
package com.selnolin.tangsongyuanming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.DataCleanManager;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.Tools;
import com.cysara.domain.RegM;
import com.cysara.share.HttpIp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @FileName: 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	private Button exit;//退出登陆
	ProgressDialog pg;
	//更新
	private LinearLayout check_update;
	
	/**
	 * Shows the cache size; it is set in onCreate and set again after the cache is cleared.
	 */
	private TextView tv_cache;
	RelativeLayout lay_help,lay_huancun;
	String download;
	private RegM regData;
	/**
	 * Created in On_Reg and dismissed by handler_reg before it acts on any result code.
	 */
	private ProgressDialog pd_reg;
	private String newpsw;
	/**
	 * The private "info" preferences file, which logout empties completely.
	 */
	private SharedPreferences sp;
	private TextView tv_banben;
	private RelativeLayout re_fk;
	
	/**
	 * Mirrors the "wifick" preference, where "1" means checked.
	 */
	private CheckBox ck_ms;
	private CheckBox ck_ts;
	
	private RelativeLayout re_7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		changTitle("设置");
		back();
		tv_banben=(TextView) findViewById(R.id.tv_banben);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		lay_huancun = (RelativeLayout) findViewById(R.id.lay_huancun);
		exit = (Button) findViewById(R.id.btn_setting_quit);
		try {
			// If measuring fails, the exception is logged and the label keeps its layout text.
			tv_cache.setText(DataCleanManager.getCacheSize(getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
	
		//点击监听
		exit.setOnClickListener(this);
		lay_huancun.setOnClickListener(this);
		tv_banben.setText(getVersionName(this)+ "" );
		check_update=(LinearLayout) findViewById(R.id.check_update);
		
		re_fk=(RelativeLayout) findViewById(R.id.re_fk);	
		re_7=(RelativeLayout) findViewById(R.id.re_7);
		re_7.setOnTouchListener(this);
		re_fk.setOnTouchListener(this);
		
		ck_ms=(CheckBox) findViewById(R.id.ck_ms);
		// Only the exact value "1" checks the box; any other stored value leaves it unchecked.
		if (PreferencesUtils.getString(this, "wifick").equals("1")) {
			ck_ms.setChecked(true);
		}else {
			ck_ms.setChecked(false);	
		}
		ck_ms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked() is already the
				// new state here. The preference is saved whatever the network dialog leads to.
				if (ck_ms.isChecked()) {
					if (CommonUtil.isNetworkAvailable(SetActivity.this)==0){
						CommonUtil.setNetDialog(SetActivity.this);	
					}
					PreferencesUtils.putString(SetActivity.this, "wifick", "1");
				}else {
					// When the box is unchecked, the Wi-Fi dialog is shown unless the network
					// check returns 1.
					if (CommonUtil.isNetworkAvailable(SetActivity.this)==1){
					}else{
						CommonUtil.setwifiDialog(SetActivity.this);
					}
					PreferencesUtils.putString(SetActivity.this, "wifick", "0");
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lay_huancun:
				// The same confirmation layout is reused by the logout and update dialogs, with
				// its texts changed.
				View view=View.inflate(this, R.layout.setting_custom_dialog, null);
			final Dialog dialog=new AlertDialog.Builder(this).create();
			dialog.show();
			// Content is replaced after show() because an AlertDialog builds its own layout when
			// first shown, and that layout would cover a view set earlier.
			dialog.getWindow().setContentView(view);
			
			TextView btn_Cancel=(TextView) view.findViewById(R.id.cancle);
			btn_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			TextView btn_OK=(TextView) view.findViewById(R.id.sure);
			btn_OK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					dialog.dismiss();
					//清除缓存
					try {
						DataCleanManager.cleanInternalCache(SetActivity.this);
						// The size is measured again from disk, so the label shows what actually
						// remains.
						tv_cache.setText(DataCleanManager.getCacheSize(getCacheDir()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.btn_setting_quit:
				View view2=View.inflate(this, R.layout.setting_custom_dialog, null);
				
			TextView textview=(TextView) view2.findViewById(R.id.text_dialog);
			textview.setText("是否确认退出登录");
			
			final Dialog dialog2=new AlertDialog.Builder(this).create();
			dialog2.show();
			dialog2.getWindow().setContentView(view2);
			
			TextView btn_Cancel2=(TextView) view2.findViewById(R.id.cancle );
			btn_Cancel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			
			TextView btn_OK2=(TextView) view2.findViewById(R.id.sure);
			btn_OK2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {			
					dialog2.dismiss();
					
					//清除个人资料
					SharedPreferences.Editor editor = sp.edit();
					// clear() removes every key in "info", not only the login fields.
					editor.clear();
					// commit() writes synchronously, so the data is gone before the screen closes.
					editor.commit();
					
					//清除课表
					PreferencesUtils.putString(SetActivity.this, "nowdown", "0");
					PreferencesUtils.putString(SetActivity.this, "kid", "");
					PreferencesUtils.putString(SetActivity.this, "nowid", "1");
				
					// Closes only this screen and returns to the previous activity.
					finish();
				}
			});
			break;
		}
	}
	
	
	/**
	 * 弹出版本更新对话框
	 */
	protected void showUpdataDialog() {
		// Called from handler_reg on the main thread after the server reports a newer version.
		View view2=View.inflate(this, R.layout.setting_custom_dialog, null);
		
		TextView textview=(TextView) view2.findViewById(R.id.text_dialog);
		textview.setText("发现新版本，是否更新");
		
		final Dialog dialog2=new AlertDialog.Builder(this).create();
		dialog2.show();
		dialog2.getWindow().setContentView(view2);
		
		TextView btn_Cancel2=(TextView) view2.findViewById(R.id.cancle );
		btn_Cancel2.setText("取消");
		btn_Cancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		
		TextView btn_OK2=(TextView) view2.findViewById(R.id.sure);
		btn_OK2.setText("去更新");
		btn_OK2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				dialog2.dismiss();
				//下载apk
				downLoadApk(versionurl);
			}
		});
		
	}

	/**
	 * 下载新版本并安装
	 */
	protected void downLoadApk(final String path) {
		// A horizontal style is needed so that the setMax and setProgress calls in
		// getFileFromServer show the bytes received.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新...");
		pd.show();
		new Thread(){
			public void run() {
				try {
					// The result is null when Tools.hasSdcard() is false; then nothing is
					// installed or deleted.
					File file = getFileFromServer(path, pd);
					sleep(3000);
					// The file is installed only when its package name and signatures match the
					// running app. Otherwise it is deleted.
					if (file != null && matchesInstalledSignature(file)) {
						installApk(file);
					} else if (file != null) {
						file.delete();
					}
					pd.dismiss();//结束掉进度条对话框
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	} 
	

	/**
	 * 远程获取下载文件
	 * @param pd 进度条对话框
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception{
		// 仅在sdcard挂载且可用时下载
		if(Tools.hasSdcard()){
			// The download starts only when Tools.hasSdcard() is true; otherwise the method
			// returns null.
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			//获取到文件的大小 
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Fixed name: each download truncates and overwrites the previous file.
			// It is kept in the app's own folder, where no other app can replace it before it is checked and installed.
			File file = new File(getFilesDir(), "YouErYuan_new.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// Data is read in chunks of up to 1024 bytes. For example, three full reads followed
			// by a 500-byte read give a total of 3572.
			byte[] buffer = new byte[1024];
			int len ;
			int total=0;
			while((len =bis.read(buffer))!=-1){
				fos.write(buffer, 0, len);
				total+= len;
				//获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			// The file is made readable by all users so that the system installer, which runs as
			// another app, can open it from this app's private folder.
			file.setReadable(true, false);
			return file;
		}
		else{
			return null;
		}
	}


	/**
	 * The method parses the archive's signatures. It returns false if the archive cannot be
	 * parsed, has no signatures or names another package. Arrays.equals then requires the same
	 * signatures in the same order as the installed copy.
	 */
	private boolean matchesInstalledSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Written by the worker thread in On_Reg and read when the update dialog's confirm button is
	 * pressed.
	 */
	private String versionurl;
	/**
	 * Created as the activity is constructed on the main thread, so it handles messages on the UI
	 * thread. Code 0 shows the update dialog and code 2 shows an up-to-date toast. Code 1 only
	 * dismisses the progress dialog.
	 */
	private Handler handler_reg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "获取到新版本");
				showUpdataDialog();
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), "当前已是最新版本");
				break;
			}
		}
	};
	public void gengxin(View view){
		pg= new ProgressDialog(this);
		pg.setMessage("检测中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();		
		
	}
	/**
	 * 获取当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 获取当前的版本号
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Returns null when the lookup throws. getVersionName and getVersionCode read fields from the
	 * result directly.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			// versionName and versionCode are filled in whatever flag is passed;
			// GET_CONFIGURATIONS only adds configuration data.
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}
	public void On_Reg(View v) {
		pd_reg = new ProgressDialog(this);
		pd_reg.setMessage("检测版本中...");
		pd_reg.show();
		// The network request runs off the main thread, and results return through handler_reg.
		new Thread() {
			private String password;
			private String version;

			public void run() {
				try {
					version=getVersionName(SetActivity.this);
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("version ", version);
					// The version name goes in the query string; the second argument is null.
					String jsonStr = NetUtils.sendByClientPost(HttpIp.UpdateVersion + "?version="+ version, null);
					// A null or empty response is reported as code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reg.sendEmptyMessage(1);
					} else {
						JSONObject object = JSONObject.parseObject(jsonStr);

						// The reply means a newer version only when "ret" is "200" and "info.err"
						// is "0". A different "err" sends code 2 with the server's "msg".
						if (object.getString("ret").equals("200")) {	
							JSONObject ja = object.getJSONObject("info");
							if (ja.getString("err").equals("0")) {						
								handler_reg.sendEmptyMessage(0);
								versionurl=ja.getString("url");
							}else{
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = object.getString("msg");
								handler_reg.sendMessage(msg);
							}
						}					
					}
				} catch (Exception e) {
					// Any network, parse or missing-field exception is reported as code 1.
					handler_reg.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent=null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.re_7:
				intent=new Intent(this,com.selnolin.tangsongyuanming.AboutUsActivity.class);
				break;
			case R.id.re_fk:
				intent=new Intent(this,com.selnolin.tangsongyuanming.FeedbackActivity.class);
				break;
			}
			  
			 // intent stays null when the row's id matches neither case.
			 if (intent!=null) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		
		return false;
	}
	
	

}
