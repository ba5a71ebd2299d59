/*
 * Changes the user's password. onCreate reads the phone number from the "tel" key of the "info"
 * preferences, and init binds the three password fields. On_Reg checks the input in a fixed order
 * and then posts phone, the new pwd and oldPwd from a worker thread. The reply is parsed with
 * fastjson, and handler_reg turns the outcome into a toast and, on success, closes the screen.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.RegM;
import com.cysara.share.HttpIp;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_cp_oldpsw, ed_cp_newpsw, ed_cp_surepsw;

	private Button btu_cp_changepsw;

	private SharedPreferences sp;

	private String phone, newpsw, oldpsw, firstword;

	private ProgressDialog pd_reg;

	private RegM regData;

	/**
	 * Code 0 toasts success and finishes, 1 fails silently and 2 toasts the server's msg; pd_reg
	 * is dismissed first, and it is always set because On_Reg creates it before the thread starts.
	 */
	private Handler handler_reg = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "修改成功");
				finish();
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
		setContentView(R.layout.changepsw_layout);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		phone = sp.getString("tel", "");
		changTitle("修改密码");
		back();
		init();

	}

	public void init() {
		ed_cp_oldpsw = (EditText) findViewById(R.id.ed_cp_oldpsw);
		ed_cp_newpsw = (EditText) findViewById(R.id.ed_cp_newpsw);
		ed_cp_surepsw = (EditText) findViewById(R.id.ed_cp_surepsw);
		btu_cp_changepsw = (Button) findViewById(R.id.btu_cp_changepsw);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * Checks run in order: old password empty, new password empty, length, first letter,
	 * confirmation empty, then mismatch. Only the first failure is toasted, so "abc" stops at the
	 * length message before its first letter is tested.
	 */
	public void On_Reg(View v) {
		if (TextUtils.isEmpty(ed_cp_oldpsw.getText().toString())) {
			PromptManager
					.showToast(getApplicationContext(), "请输入当前密码");
		} else if (TextUtils.isEmpty(ed_cp_newpsw.getText().toString())) {
			PromptManager
					.showToast(getApplicationContext(), "请输入新密码");

		} else {
			newpsw = ed_cp_newpsw.getText().toString();
			// Taking the first char is safe here because the new password was checked to be
			// non-empty above.
			firstword = newpsw.substring(0, 1);
			String reg = "[a-zA-Z]";
			Pattern p = Pattern.compile(reg);
			// matches() needs the whole one-char string to fit [a-zA-Z], so "a12345" passes and
			// "1abcde" gets the same toast as a bad length.
			Matcher m = p.matcher(firstword);
			// Only the length (6 to 20) and the first character are tested; the other characters
			// are not checked by this method.
			if (newpsw.length() < 6 || newpsw.length() > 20) {
				PromptManager
						.showToast(getApplicationContext(), "密码必须是6-20位字母开头由字母和数字或下划线组成");
			} else if (!m.matches()) {
				PromptManager
						.showToast(getApplicationContext(), "密码必须是6-20位字母开头由字母和数字或下划线组成");
			} else if (TextUtils.isEmpty(ed_cp_surepsw.getText().toString())) {
				PromptManager
						.showToast(getApplicationContext(), "再次输入新密码");
			} else if (!ed_cp_newpsw.getText().toString()
					.equals(ed_cp_surepsw.getText().toString())) {
				PromptManager
						.showToast(getApplicationContext(), "两次密码输入不一致");
			} else {
				pd_reg = new ProgressDialog(this);
				pd_reg.setMessage("修改密码中...");
				pd_reg.show();
				new Thread() {
					private String password;

					@Override
					public void run() {
						try {
							// The field values are read when the thread runs, not when the button
							// was pressed.
							password = ed_cp_newpsw.getText().toString();
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("phone", phone);
							params.put("pwd", password);
							params.put("oldPwd", ed_cp_oldpsw.getText().toString());
							String jsonStr = NetUtils.sendByClientPost(HttpIp.ChangePsw, params);
							if (TextUtils.isEmpty(jsonStr)) {
								handler_reg.sendEmptyMessage(1);
							} else {
								com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject
										.parseObject(jsonStr);
								// A missing ret, data or code field makes a call on null throw;
								// the catch turns that into code 1.
								if (object.getString("ret").equals("200")) {
									com.alibaba.fastjson.JSONObject ja = object
											.getJSONObject("data");
									if (ja.getString("code").equals("0")) {
										handler_reg.sendEmptyMessage(0);
									} else {
										Message msg = Message.obtain();
										msg.what = 2;
										msg.obj = ja.getString("msg");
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
