/*
 * Activation screen that checks two text fields, then sends the card number, password and stored
 * user id to the server on a worker thread. getData parses the JSON reply into NowJiHuoM and
 * signals handler_reg on the main thread. Code 0 means success, 1 covers an empty reply, a non-200
 * ret or any exception, and 2 carries the server's message. The handler closes the progress dialog
 * before showing a toast.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.NowJiHuoM;
import com.cysara.share.HttpIp;

import java.util.HashMap;

public class JiHuoNowActivity extends BaseActivity {
	private EditText ed_jihuo_number,ed_jihuo_psw;
	private Button btn_jihuo;
	private ProgressDialog pd_reg;
	private String firstword;
	private String newpsw;
	private NowJiHuoM NowJiHuoInfo;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_huo_now);
		changTitle("课程卡激活");
		// The "id" entry of the "info" preferences is read at request time as userId; if it is
		// missing, an empty string is sent.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		back();
		init();
	}
	
	public void init(){
		ed_jihuo_number = (EditText) findViewById(R.id.ed_jihuo_number);
		ed_jihuo_psw = (EditText) findViewById(R.id.ed_jihuo_psw);
		btn_jihuo = (Button) findViewById(R.id.btn_jihuo);
		btn_jihuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}
	
	public void getData(){
		// The number is checked before the password, so only one prompt shows even when both
		// fields are empty.
		if (TextUtils.isEmpty(ed_jihuo_number.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入课程卡号");
		}else if (TextUtils.isEmpty(ed_jihuo_psw.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入卡号密码");
		}else {
			// A new dialog is created on each valid tap, and handler_reg dismisses whichever one
			// pd_reg holds when the reply arrives.
			pd_reg = new ProgressDialog(this);
			pd_reg.setMessage("获取数据中...");
			pd_reg.show();
			new Thread(){
				private String kahao;
				private String password;

				public void run() {
					try {
						kahao = ed_jihuo_number.getText().toString();
						password = ed_jihuo_psw.getText().toString();
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("userId", sp.getString("id", ""));
						params.put("code", kahao);
						params.put("passWord", password);
						String jsonStr = NetUtils.sendByGet(HttpIp.Base_Ip+"Card!jihuo.action", params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_reg.sendEmptyMessage(1);
						}else{
							Gson gson = new Gson();
							NowJiHuoInfo = gson.fromJson(jsonStr, NowJiHuoM.class);
							// Success needs two levels: ret must be "200" and the inner code must
							// be "0". A 200 with any other code forwards the server's msg as what
							// 2.
							if (NowJiHuoInfo.getRet().equals("200")) {
								if (NowJiHuoInfo.getInfo().getCode().equals("0")) {
									handler_reg.sendEmptyMessage(0);
								}else{
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = NowJiHuoInfo.getInfo().getMsg();
									handler_reg.sendMessage(msg);
								}
							}else{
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
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages from the
	 * worker thread are handled where dialogs and toasts may be touched.
	 */
	private Handler handler_reg = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "激活成功！");
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(),(String)msg.obj);
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(),(String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
}
