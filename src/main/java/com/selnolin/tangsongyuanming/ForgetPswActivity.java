/*
 * Resets an account password in two steps: the user asks the server to text a verification code to
 * a phone number, then submits the number, a new password typed twice, and that code. Both buttons
 * go through onClick. Each request checks its fields on the UI thread, shows a progress dialog,
 * and posts form parameters from a background thread through NetUtils. It then sends an outcome
 * number to its own Handler, which dismisses the dialog and reacts on the main thread. A sent code
 * starts a one-second countdown that keeps the code button locked, and a successful reset closes
 * the activity.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.GetVM;
import com.cysara.domain.RegM;
import com.cysara.share.HttpIp;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imv_tilte;
	private EditText ed_fpsw_phone,ed_fpsw_newpsw,ed_fpsw_psw,ed_fpsw_ma;
	private Button btu_forget_getma,btu_refer;
	/**验证码的时间*/
	private int timer = 120;
	/**
	 * Created on the main thread, so the countdown Runnable it posts may change the code button
	 * directly.
	 */
	private Handler handler_time = new Handler();
	
	private String psw,newpsw,firstword;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gorgetpsw_layout);
		changTitle("找回密码");
		back();
		ShowtvTitle();
		
		init();
	}
	
	
	public void init(){
		ed_fpsw_phone = (EditText) findViewById(R.id.ed_fpsw_phone);
		ed_fpsw_newpsw = (EditText) findViewById(R.id.ed_fpsw_newpsw);
		ed_fpsw_psw = (EditText) findViewById(R.id.ed_fpsw_psw);
		ed_fpsw_ma = (EditText) findViewById(R.id.ed_fpsw_ma);
		btu_refer = (Button) findViewById(R.id.btu_refer);
		btu_refer.setOnClickListener(this);
		btu_forget_getma = (Button) findViewById(R.id.btu_forget_getma);
		btu_forget_getma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.btu_forget_getma:
			getV();
			break;
		//提交修改密码
		case R.id.btu_refer:
			On_Reg();
			break;
		}
	}
	
	
	//判断手机号码是否合法
	    public boolean isMobileNO(String mobiles) { 
	        // Accepts three shapes only: 7 or 8 bare digits, a 0-led area code of 3–4 digits plus
	        // a dash and 7–8 digits (e.g. "010-12345678"), or 11 digits starting with 1 and then
	        // 3, 4, 5, 7 or 8 (e.g. "13812345678"); anything else, including spaces, fails.
	        Pattern p = Pattern.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");
	        Matcher m = p.matcher(mobiles); 
	        return m.matches(); 
	    }

	    
	//获取验证码
	    public void getV() {
	    	
	    	// The empty check comes first, so a blank field gets its own prompt rather than the
	    	// format error.
	    	if (TextUtils.isEmpty(ed_fpsw_phone.getText().toString())) {
	    		PromptManager.showToast(getApplicationContext(), "请输入手机号");
	    	}else if (!isMobileNO(ed_fpsw_phone.getText().toString())) {
	    		PromptManager.showToast(getApplicationContext(), "手机号格式错误");
	    	}else {
 	    		pd_v = new ProgressDialog(ForgetPswActivity.this);
	    		pd_v.setMessage("获取验证码中...");
	    		pd_v.show();
	    		// The worker reports one of three outcomes: 0 means the code was sent, 1 covers an
	    		// empty reply, a ret other than "200", or any exception, and 2 means the server
	    		// refused and carries its msg text.
	    		new Thread() {
	    			@Override
	    			public void run() {
	    				try {
	    					HashMap<String, Object> params = new HashMap<String, Object>();
	    					params.put("phone", ed_fpsw_phone.getText().toString());
	    					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_BaseNew+"changePwd", params);
	    					
	    					if (TextUtils.isEmpty(jsonStr)) {
	    						handler_v.sendEmptyMessage(1);
	    					}else {
	    						Gson gson = new Gson();
	    						getVData = gson.fromJson(jsonStr, GetVM.class);
	    						// ret "200" only says the call was answered; data.code "0" is the
	    						// real success, so a 200 with another code still ends as message
	    						// 2.
	    						if (getVData.getRet().equals("200")) {
	    							if (getVData.getData().getCode().equals("0")) {
			    						handler_v.sendEmptyMessage(0);
									}else {
										Message msg = Message.obtain();
										msg.what = 2;
										msg.obj = getVData.getData().getMsg();
										handler_v.sendMessage(msg);
									}
								}else {
	    							handler_v.sendEmptyMessage(1);
								}
	    					}
	    					
	    				} catch (Exception e) {
	    					handler_v.sendEmptyMessage(1);
	    				}
	    			}
	    		}.start();
	    	}
	    }
	    
	    //启动计时器
		private Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Counts down from 120: the first tick, one second after a sent code, shows
				// "119秒后继续"; after 120 ticks timer reaches 0, the button unlocks, and timer is
				// reset to 120 for the next request.
				timer--;
				if (timer==0) {
					btu_forget_getma.setClickable(true);
					btu_forget_getma.setText("获取验证码");
					timer = 120;
				}else {
					handler_time.postDelayed(this, 1000);
					btu_forget_getma.setText(timer+"秒后继续");
					btu_forget_getma.setClickable(false);
				}
			}
		};
		
	   private ProgressDialog pd_v;
	   private GetVM getVData;
	   /**
	    * Message 1 only closes the dialog, so a network or server failure shows no text to the
	    * user.
	    */
	   private Handler handler_v = new Handler() {
		   @Override
		//	获取验证码后的结果
		public void handleMessage(Message msg) {
			if (pd_v.isShowing()) {
				pd_v.dismiss();
			}
			switch (msg.what) {
			//获取成功
			case 0:
				PromptManager.showToast(getApplicationContext(), "验证码发送成功，请查看手机短信");
				// The countdown starts only after the server confirms the code, one second later.
				handler_time.postDelayed(runnable, 1000);
				break;
			//获取失败
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	//获取验证码结束
	
	//提交修改密码操作
	private String vStr = "";
	   private ProgressDialog pd_reg;
	   private RegM regData;
	   /**
	    * Outcomes follow the same 0/1/2 scheme as handler_v, but case 2 always shows a fixed
	    * wrong-code text and ignores msg.obj.
	    */
	   private Handler handler_reg = new Handler() {
		   @Override
			public void handleMessage(Message msg) {
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}
			switch (msg.what) {
			//修改成功
			case 0:
				PromptManager.showToast(getApplicationContext(), "修改成功");
				// Closing the activity after the toast returns the user to the screen that opened
				// it.
				finish();
				break;
			//修改失败
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), "验证码错误");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Checks run in a fixed order and stop at the first problem: phone present, phone format, new
	 * password present, code present, then the password rules below.
	 */
	public void On_Reg() {
		psw = ed_fpsw_phone.getText().toString();
	    
    	if (TextUtils.isEmpty(ed_fpsw_phone.getText().toString())) {
    		PromptManager.showToast(getApplicationContext(), "请输入手机号");
    	}else if (!isMobileNO(ed_fpsw_phone.getText().toString())) {
    		PromptManager.showToast(getApplicationContext(), "手机号格式错误");
    	}else if (TextUtils.isEmpty(ed_fpsw_newpsw.getText().toString())) {
    		PromptManager.showToast(getApplicationContext(), "请输入新密码");
    	}else if (TextUtils.isEmpty(ed_fpsw_ma.getText().toString())) {
    		PromptManager.showToast(getApplicationContext(), "请输入验证码");
		}
    	
    	else{
    		newpsw = ed_fpsw_newpsw.getText().toString();
    		// newpsw cannot be empty here because the earlier empty check already stopped, so
    		// substring(0, 1) always has a character to read.
    		firstword = newpsw.substring(0, 1);
    		String regex = "[a-zA-Z]";
    		Pattern p = Pattern.compile(regex);
    		Matcher m = p.matcher(firstword);
    		// Only the length (6–20) and a letter as the first character are checked: "abc123"
    		// passes, "abc12" fails on length, and "1abcdef" fails on the first character.
    		if (newpsw.length() < 6 || newpsw.length() > 20) {
    			PromptManager.showToast(getApplicationContext(), "密码必须是6-20位字母开头由字母和数字或下划线组成");
			}else if (!m.matches()) {
				PromptManager.showToast(getApplicationContext(), "密码必须是6-20位字母开头由字母和数字或下划线组成");
			}else if (!ed_fpsw_newpsw.getText().toString().equals(ed_fpsw_psw.getText().toString())) {
				PromptManager.showToast(getApplicationContext(), "两次密码输入不一致");
			}else if (TextUtils.isEmpty(ed_fpsw_ma.getText().toString())) {
				PromptManager.showToast(getApplicationContext(), "请输入验证码");
			} else {
	    		pd_reg = new ProgressDialog(ForgetPswActivity.this);
	    		pd_reg.setMessage("加载数据中...");
	    		pd_reg.show();
	    		new Thread() {
	    			@Override
	    			public void run() {
	    				try {
	    					HashMap<String, Object> params = new HashMap<String, Object>();
	    					params.put("phone", ed_fpsw_phone.getText().toString());
	    					params.put("pwd", ed_fpsw_newpsw.getText().toString());
	    					params.put("verificationCode", ed_fpsw_ma.getText().toString());
	    					// This call goes to HttpIp.Base_Ip rather than Ip_BaseNew and is
	    					// parsed with fastjson instead of Gson, but it maps to the same 0/1/2
	    					// outcomes.
	    					String jsonStr = NetUtils.sendByClientPost(HttpIp.Base_Ip+"User!modifyPwd.action", params);
	    					
	    					if (TextUtils.isEmpty(jsonStr)) {
	    						handler_reg.sendEmptyMessage(1);
	    					}else {
								JSONObject object = JSONObject.parseObject(jsonStr);
								if (object.getString("ret").equals("200")) {
	    							if (object.getJSONObject("data").getString("code").equals("0")) {
	    								handler_reg.sendEmptyMessage(0);
									}else {
										Message msg = Message.obtain();
										msg.what = 2;
										// The text is read from the top-level "msg" field, not
										// from data, and handler_reg does not display it.
										msg.obj = object.getString("msg");
										handler_reg.sendMessage(msg);
									}
								}else {
									handler_reg.sendEmptyMessage(1);
								}
	    					}
	    				} catch (Exception e) {
	    					handler_reg.sendEmptyMessage(1);
	    				}
	    			}
	    		}.start();
	    	}
    	}
		
	}

}
