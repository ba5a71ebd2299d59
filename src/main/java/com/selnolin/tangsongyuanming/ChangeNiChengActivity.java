/*
 * Edits the user's nickname and saves it on the server. onCreate reads the user id from the "info"
 * preferences; init fills the field with the stored "name" and makes the title-bar text button
 * call save. save checks the length, opens pd_upload and posts userId and nickName from a worker
 * thread. handler_save then closes the dialog and either toasts and finishes or shows the server's
 * message. The nickName field carries the value from the click to the thread.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.ChangenameM;
import com.cysara.share.HttpIp;

import java.util.HashMap;

public class ChangeNiChengActivity extends BaseActivity {



	private EditText et_nicheng;
	private TextView btn_wenzi;
	
	private ProgressDialog pd_upload;
	private SharedPreferences sp;
	private String id;
	private String nickName;

	private ChangenameM ChangenameData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_ni_cheng);
		changTitle("修改昵称");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		changTitle("修改昵称");
		back();
		id = sp.getString("id", "");
		init();
	}

	private void init() {
		et_nicheng=(EditText)findViewById(R.id.et_nicheng);
		et_nicheng.setText(sp.getString("name", ""));
		btn_wenzi=(TextView)findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("保存");
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				save();
			}
		});
		
	}
	/**
	 * Code 0 toasts success and closes the screen, 1 fails silently and 2 toasts msg.obj;
	 * pd_upload is dismissed first in every case.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(ChangeNiChengActivity.this, "修改成功");
				finish();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(ChangeNiChengActivity.this, (String)msg.obj);
				break;
			}
		};
	};
	private void save() {
		nickName = et_nicheng.getText().toString();
		// length() counts UTF-16 chars, so "abc" (3) and an 11-char name are rejected and "abcd"
		// passes; a four-character Chinese name also passes.
		if (nickName.length()<4||nickName.length()>10) {
			PromptManager.showToast(getApplicationContext(), "请输入长度在4和10之间的昵称!");
		}else{
		// The dialog is created only once validation passes, and always before the thread starts,
		// because the handler dereferences pd_upload.
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("保存中...");
		pd_upload.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", id);
					params.put("nickName", nickName);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ChangeNiCheng, params);
					System.out.println();
					// A null or empty reply, a ret other than "200" and any exception all end as
					// code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						ChangenameData = gson.fromJson(jsonStr, ChangenameM.class);
						if (ChangenameData.getRet().equals("200")) {
							if (ChangenameData.getData().getCode().equals("0")) {
								// The success message is queued before the preference write, so
								// the screen may finish first; the commit still runs on the worker
								// thread.
								handler_save.sendEmptyMessage(0);
								// "name" is updated only after the server returns code "0", so the
								// next init pre-fills the saved name.
								SharedPreferences.Editor et = sp.edit();
								et.putString("name", nickName);
								et.commit();
							}else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = ChangenameData.getData().getMsg();
								handler_save.sendMessage(msg);
							}

						} else {
							handler_save.sendEmptyMessage(1);
						}
					}

				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}

			}
		}.start();
		}

	}

}
