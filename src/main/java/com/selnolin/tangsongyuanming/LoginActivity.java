/*
 * Signs a user in either with a typed login name and password or through WeChat, Weibo or QQ
 * authorization, then stores the returned profile in the "info" preferences and closes. The
 * password path runs a background POST in On_Login, parses the reply with Gson into LoginData and
 * sends a what-code to handler_login, whose success case runs showPerson. Each social path asks
 * the Umeng service to authorize, fetches the platform profile into nickname, openIdValue and
 * headimgurl, then calls On_OtherLogin, whose POST result goes to handler_weixin. Both handlers
 * use 0 for success, 1 for an empty reply or exception and 2 for a server message in msg.obj, and
 * they dismiss pd_login first.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cysara.domain.LoginM;
import com.cysara.share.HttpIp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout lay_weixin,lay_weibo,lay_qq;
	private UMSocialService mController;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private ProgressDialog pd_login;
	private EditText ed_phone,ed_psw;
	private Button btu_login;
	/**
	 * Profile values filled by the platform callbacks before On_OtherLogin runs; nickname and
	 * headimgurl are also what handler_weixin saves as name and photo.
	 */
	String openid;
	String nickname;
	String photo;
	String headimgurl;
	String unionid;
	/**
	 * Parsed reply of the password login, written on the worker thread in On_Login and read by
	 * showPerson after handler_login receives what 0.
	 */
	private LoginM LoginData ;
	private SharedPreferences sp;
	private String id;
	private String name;
	private String userId;
	private String openIdValue;
	/**
	 * 1 for WeChat, 2 for Weibo, 3 for QQ; picks the progress text in On_OtherLogin and the
	 * success toast in handler_weixin.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		changTitle("登录");
		back();
		// The same "info" file that showPerson and handler_weixin write the signed-in profile
		// into.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// The Umeng service keyed "com.umeng.login" drives all three social authorizations and
		// profile fetches.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		init();
	}

	public void init(){
		// Registers the WeChat and QQ handlers with the social SDK so that later doOauthVerify
		// calls for those platforms can use them.
		UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,  
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");  
		qqSsoHandler.addToSocialSDK();  

		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psw = (EditText) findViewById(R.id.ed_psw);
		btu_login = (Button) findViewById(R.id.btu_login);	
		tv_forgetpsw = (TextView)findViewById(R.id.tv_forgetpsw);
		tv_forgetpsw.setOnClickListener(this);
		tv_zhuce = (TextView)findViewById(R.id.tv_zhuce);
		tv_zhuce.setOnClickListener(this);

		lay_weixin = (LinearLayout) findViewById(R.id.lay_weixin);
		lay_weixin.setOnClickListener(this);
		lay_weibo = (LinearLayout) findViewById(R.id.lay_weibo);
		lay_weibo.setOnClickListener(this);
		lay_qq=(LinearLayout) findViewById(R.id.lay_qq);
		lay_qq.setOnClickListener(this);
	}	


	private TextView tv_forgetpsw,tv_zhuce;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_qq:
			loginqq();
			type = 3;
			break;
		case R.id.lay_weixin:		
			type = 1;
			loginweixin1();
			break;
		case R.id.lay_weibo:		
			// A Weibo tap starts two flows: the Weibo SDK's own SSO, whose token AuthListener
			// saves, and the Umeng SINA authorization that yields the profile used for the server
			// login. mSsoHandler is kept in a field so onActivityResult can pass the SSO result
			// back.
			mAuthInfo=new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "");
			mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
			mSsoHandler.authorizeClientSso(new AuthListener());
			Loginsina();
			type = 2;
			break;
		case R.id.tv_zhuce:
			Intent intent = new Intent(LoginActivity.this,ZhuCeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forgetpsw:
			Intent intent1 = new Intent(LoginActivity.this,ForgetPswActivity.class);
			startActivity(intent1);
			break;
		}
	}


	public void loginweixin1() {
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				mController.getPlatformInfo(LoginActivity.this,
						SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only a 200 status with a profile map goes on; the values are copied as
						// strings so the WeChat keys nickname, unionid, openid and headimgurl can
						// be read out, and all pairs are logged.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();							
							HashMap<String, String>map1 = new HashMap<String, String>();
							for (String key : keys) {
								map1.put(key,info.get(key).toString() );
								sb.append(key + "=" + info.get(key).toString()
										+ "\r\n");
							}	
							nickname = map1.get("nickname");
							unionid = map1.get("unionid");	
							openIdValue = map1.get("openid");
							headimgurl= map1.get("headimgurl");
							Log.d("TestData", sb.toString());
							On_OtherLogin();
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});	
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消",Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void loginqq(){
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA platform) {
				mController.getPlatformInfo(LoginActivity.this,
						SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();			
							HashMap<String, String> map = new HashMap<String, String>();
							for (String key : keys) 
							{
								map.put(key,info.get(key).toString());
								// The QQ id is taken from the authorization Bundle's uid, not from
								// the profile map; the same value is assigned on every pass of the
								// loop.
								openIdValue = value.getString("uid");
								sb.append(key + "=" + info.get(key).toString() + "\r\n");
							}
							nickname = map.get("screen_name");
							headimgurl = map.get("profile_image_url");   
							Log.d("TestData", sb.toString());
							On_OtherLogin();
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});				
			}


			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The Weibo client returns its SSO result here, and it is handed to mSsoHandler; mSsoHandler
	 * stays null until the Weibo option has been tapped, so other results only reach the
	 * superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);        
		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	public void Loginsina(){			
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {

				// An empty uid only shows a toast; the profile fetch below still runs.
				if( value == null || TextUtils.isEmpty(value.getString("uid"))) {
					Toast.makeText(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT).show();
				}
				mController.getPlatformInfo(LoginActivity.this,
						SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							HashMap<String, String> map = new HashMap<String, String>();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								map.put(key,info.get(key).toString());
								sb.append(key + "=" + info.get(key).toString() + "\r\n");
							}
							nickname = map.get("screen_name");
							// The Weibo uid comes from the profile map, unlike the QQ path.
							openIdValue = map.get("uid");						
							headimgurl = map.get("profile_image_url");
							Log.d("TestData", sb.toString());
							On_OtherLogin();
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}

				});						
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});

	}

	/**
	 * Receives the Weibo SDK's SSO result; a parsed token that is still valid is persisted with
	 * AccessTokenKeeper, while cancel and error do nothing.
	 */
	class AuthListener implements WeiboAuthListener {
		private TextView mTokenView;
		private Oauth2AccessToken mAccessToken;
		@Override
		public void onComplete(Bundle values) {

			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				// The expiry time in milliseconds is formatted as a local date for the token
				// display text.
				String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(accessToken.getExpiresTime()));
				String format = LoginActivity.this.getString(R.string.weibosdk_demo_token_to_string_format_1);
				if (mTokenView != null) {
					mTokenView.setText(String.format(format, accessToken.getToken(), date));
				}

				AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
			}

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}
	}




	/**
	 * Created during field initialization on the main thread, so the worker threads in On_Login
	 * post their results to be handled there.
	 */
	private Handler handler_login = new Handler() {	

		public void handleMessage(android.os.Message msg) {
			// pd_login is created in On_Login before the worker starts, so it exists when a
			// message arrives.
			if (pd_login.isShowing()) {
				pd_login.dismiss();
			}
			switch (msg.what) {
			case 2:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			// Success: showPerson saves the profile and finishes. Both login paths set "nowdown"
			// to "1".
			case 0:		
				showPerson();		
				PreferencesUtils.putString(LoginActivity.this, "nowdown", "1");

				break;	
			// Sent both for an empty reply and for any exception in the worker, so these cases
			// show the same password toast.
			case 1:
				PromptManager.showToast(getApplicationContext(), "密码错误，请找回密码");
				break;

			default:
				break;
			}
		};
	};  

	/**
	 * Handles the result from On_OtherLogin for all three platforms; what 1 (an empty reply or an
	 * exception) only dismisses the dialog.
	 */
	private Handler handler_weixin = new Handler() {	

		public void handleMessage(android.os.Message msg) {
			if (pd_login.isShowing()) {
				pd_login.dismiss();
			}
			switch (msg.what) {
			case 2:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			case 0:			
				if(type == 1){
					PromptManager.showToast(getApplicationContext(), "微信登录成功");
				}
				if(type == 2){
					PromptManager.showToast(getApplicationContext(), "新浪微博登录成功");
				}
				if(type == 3){
					PromptManager.showToast(getApplicationContext(), "QQ登录成功");
				}
				// Stores the server's userId with the platform nickname and avatar URL. Social
				// login writes only these three keys, unlike showPerson.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("id",userId);
				editor.putString("name", nickname);
				editor.putString("photo", headimgurl);
				editor.commit();
				PreferencesUtils.putString(LoginActivity.this, "nowdown", "1");
				finish();
				break;

			case 1:
				break;

			default:
				break;
			}
		};
	};  

	/**
	 * Copies the password-login profile from LoginData into "info", saving the typed login text as
	 * tel, then returns the user id to the caller with RESULT_OK and finishes. If reading
	 * LoginData throws before finish, the exception is ignored and the activity stays open.
	 */
	private void showPerson() {
		try {
			id = LoginData.getData().getUserId();
			photo = LoginData.getData().getPhoto();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("tel",ed_phone.getText().toString());
			editor.putString("id",LoginData.getData().getUserId());
			editor.putString("name", LoginData.getData().getUsername());
			editor.putString("phone", LoginData.getData().getPhone());
			editor.putString("photo", photo);
			editor.putString("realname", LoginData.getData().getRealName());
			editor.putString("sex", LoginData.getData().getSex());
			editor.putString("email", LoginData.getData().getEmail());
			editor.putString("address", LoginData.getData().getAddr());
			editor.putString("birthday", LoginData.getData().getBirthday());
			editor.commit();

			Intent in = new Intent();
			in.putExtra("id", LoginData.getData().getUserId());
			setResult(RESULT_OK, in);
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the login name and then the password, showing one toast for the first empty field. It
	 * then posts both from a worker thread. The View parameter lets it act as a click handler.
	 */
	public void On_Login(View view){
		if(TextUtils.isEmpty(ed_phone.getText().toString())){
			PromptManager.showToast(getApplicationContext(), "请输入手机号/邮箱/用户名");
		}else if(TextUtils.isEmpty(ed_psw.getText().toString())){
			PromptManager.showToast(getApplicationContext(), "请输入密码");
		}
		else{
			pd_login = new ProgressDialog(this);
			pd_login.setMessage("登录中...");			
			pd_login.show();			
			Thread th = new Thread() {  
				public void run() {
					try {
						
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The typed login name is sent as customer.email whatever form it takes:
						// phone, email or user name.
						params.put("customer.email",ed_phone.getText().toString());
						params.put("customer.cusPwd",ed_psw.getText().toString());

						String jsonStr = NetUtils.sendByClientPost(
								HttpIp.Base_Ip+ "User!login.action", params);

						if (TextUtils.isEmpty(jsonStr)) {
							handler_login.sendEmptyMessage(1);
						} else {									
							Gson gson = new Gson();			
							LoginData = gson.fromJson(jsonStr, LoginM.class);	
							Message msg = Message.obtain();
							// A server code of "0" means success. Any other code sends the
							// server's msg text to be shown as a toast.
							if (LoginData.getData().getCode().equals("0")) {
								handler_login.sendEmptyMessage(0);
							}
							else{			
								msg.what = 2;
								msg.obj = LoginData .getData().getMsg();
								handler_login.sendMessage(msg);
							}
						}
					} catch (Exception e) {						
						handler_login.sendEmptyMessage(1);
					}
				}
			};
			th.start();
		}
	}

	/**
	 * Server step shared by all social logins. It posts openIdValue as weixinId and nickname as
	 * weixinName to HttpIp.WeiXinLogin, whichever platform they came from, and reports through
	 * handler_weixin.
	 */
	public void On_OtherLogin(){	
		pd_login = new ProgressDialog(this);
		if(type == 1){
			pd_login.setMessage("微信登录中...");
		}
		if(type == 2){
			pd_login.setMessage("新浪微博登录中...");
		}
		if(type == 3){
			pd_login.setMessage("QQ登录中...");
		}
		pd_login.show();			
		Thread th = new Thread() {  
			public void run() {
				try {		
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("weixinId",openIdValue);
					params.put("weixinName",nickname);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.WeiXinLogin, params);					
					if (TextUtils.isEmpty(jsonStr)) {
						handler_weixin.sendEmptyMessage(1);
					} else {
						// The reply is parsed with fastjson, and a code of "0" carries userName
						// and userId.
						com.alibaba.fastjson.JSONObject object = JSONObject.parseObject(jsonStr);
						if(object.getString("code").equals("0")){
							// set the user data before the handler reads it on the main thread
							name = object.getString("userName");
							userId = object.getString("userId");
							handler_weixin.sendEmptyMessage(0);
						}else{
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = object.getString("msg");
							handler_weixin.sendMessage(msg);
						}				
					}
				} catch (Exception e) {
					handler_weixin.sendEmptyMessage(1);
				}
			}
		};
		th.start();
	}
}
