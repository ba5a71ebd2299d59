/*
 * Registers an account by phone number and verification code, or signs in through WeChat, Sina
 * Weibo or QQ. Each network call runs on a new thread, and its result comes back to the UI thread
 * through its own Handler (handler_v, handler_reg or handler_weixin). Each handler first dismisses
 * the progress dialog that the request showed. The verify-code step sets yanzhengma, and
 * registration refuses to start until it is set. The social flows run in this order: OAuth, then a
 * profile fetch into the shared fields, then On_OtherLogin, then handler_weixin, which saves the
 * user to the "info" preferences.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cysara.domain.GetVM;
import com.cysara.domain.RegM;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles every tap in this screen through onClick. Button and layout fields are only valid after
 * init has run from onCreate.
 */
public class ZhuCeActivity extends BaseActivity implements View.OnClickListener {

	
	private  AuthInfo mAuthInfo;
	private  SsoHandler mSsoHandler;
	/**
	 * Profile values from the last social login callback; On_OtherLogin reads openID2 and
	 * nickname, and handler_weixin reads name, userId and headimgurl after the server replies.
	 */
	private String nickname,unionid,openID2,headimgurl,name,userId;
	
	 /**
	  * Created in onCreate with the "com.umeng.login" descriptor; used for OAuth and for fetching
	  * the profile on all three platforms.
	  */
	 private UMSocialService mController;
	
	private LinearLayout lay_weixin,lay_weibo,lay_qq;
    private EditText ed_zc_phone,ed_zc_ma,ed_zc_psw;
    /**
     * timer is the countdown in seconds; it goes back to 120 when it reaches 0. type is 1 for
     * WeChat, 2 for Weibo and 3 for QQ, and picks the dialog text and the success toast.
     */
    private int timer = 120,type;
    private Handler handler_time = new Handler();
    
    private ProgressDialog pd_v,pd_reg,pd_login;
    /**
     * Stays null until handler_v gets success code 0, so On_Reg can tell whether a code was
     * requested.
     */
    private String yanzhengma;
    
    private Button btu_getma,btu_zc;
    private ImageView imv_tilte;
    
    /**
     * getVData is filled by Gson on the worker thread in getV.
     */
    private GetVM getVData;
    private RegM regData;
    private String psw;
    
    /**
     * The "info" preferences file that handler_weixin writes the logged-in user's id, name and
     * photo into.
     */
    private SharedPreferences sp;
    
	
	/**
	 * Ticks once per second on the UI thread. It first runs one second after handler_v reports
	 * success, then reschedules itself until timer counts down to 0.
	 */
	private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器  
          timer --;
          // At zero the button is enabled again and the counter is reset, so the next request
          // starts a fresh 120-second wait; the runnable is not posted again here.
          if(timer==0){
        	  btu_getma.setClickable(true);
        	  btu_getma.setText("获取验证码");
        	  timer =120;
          }else{
        	  // The next tick is posted before the label is updated. For example, the first tick
        	  // shows "119秒后继续" and the last shows "1秒后继续".
        	  handler_time.postDelayed(this, 1000);
              btu_getma.setText(timer+"秒后继续");
              btu_getma.setClickable(false);
          }
        }
    };
    
    
    /**
     * Receives getV's result: 0 means the code was sent, 2 carries the server's message in obj,
     * and 1 (empty reply, ret other than "200", or an exception) falls to default.
     */
    private Handler handler_v = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, including code 1, which shows no toast.
            if (pd_v.isShowing()) {
                pd_v.dismiss();
            }
            switch (msg.what) {
                case 0:
                    PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "验证码发送成功，请查看手机短信");
                    
                    // Starts the countdown only after the server confirms the send, so a failed
                    // request leaves the button free.
                    handler_time.postDelayed(runnable, 1000);
                    
                    // the code itself is texted to the phone and checked by the server: this marks it as sent
                    yanzhengma = ed_zc_phone.getText().toString();
                    break;

                case 2:
                    PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), (String) msg.obj);
                    ;
                    break;

                // Code 1 ends here with the dialog already closed and no message shown.
                default:
                    break;
            }
        }
    };
    
    private String vStr = "";
    
    /**
     * Receives On_Reg's result with the same codes as handler_v: 0 shows success and closes the
     * screen, 2 shows the server text, and 1 only closes the dialog.
     */
    private Handler handler_reg = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (pd_reg.isShowing()) {
                pd_reg.dismiss();
            }
            switch (msg.what) {
            case 0:
            	PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "注册成功");
            	 finish();
                break;
            case 2:
            	PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), (String) msg.obj);;
            	break;
            default:
            	break;
            }
        }
    };
    
    
	    /**
	     * Receives On_OtherLogin's result on the UI thread. On code 0 it picks the toast by type
	     * and then saves the name and userId that the worker thread set just before it sent the
	     * message.
	     */
	    private Handler handler_weixin = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            if (pd_login.isShowing()) {
	                pd_login.dismiss();
	            }
	            switch (msg.what) {
	                case 0:  		if(type==1){
								PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "微信登录成功");
							}
						
							if(type==2){
								PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "新浪微博登录成功");
							}
							if(type==3){
								PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "QQ登录成功");
							}
								
							
								// The keys are "id", "name" and "photo". The photo is the avatar
								// URL taken from the platform profile, not from the server reply.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("id", userId);
								editor.putString("name", name);
								editor.putString("photo", headimgurl);
				                // commit writes the values synchronously, so they are stored
				                // before finish closes the screen.
				                editor.commit();
								finish();
				                break;
	                case 2:
	                    PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), (String) msg.obj);;
				        break;     
			        
			        default:
			        break;
	        }
	    }
    };
    
	    
	    /**
	     * sp and mController must be set before init runs, because the click paths and handlers
	     * depend on both.
	     */
	    @Override
    	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.zhuce_layout);
			changTitle("注册");
			sp= getSharedPreferences("info", MODE_PRIVATE);
			// The WeChat and QQ handlers that init adds are registered into the SDK that this
			// controller uses.
			mController = UMServiceFactory.getUMSocialService("com.umeng.login");
			init();
	        }
    		
    		 /**
    		  * Registers the WeChat and QQ platforms with the social SDK, then binds the views.
    		  * btu_zc gets no listener here; On_Reg takes a View so it can serve as a click
    		  * method.
    		  */
    		 public void init(){
    			 
    			// 添加微信平台
    			 UMWXHandler wxHandler=new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");  
    			 // Turns off refresh-token use for WeChat authorization.
    			 wxHandler.setRefreshTokenAvailable(false);
    			 wxHandler.addToSocialSDK();
    			 
    			 //添加QQ平台
    			 UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");  
    			 qqSsoHandler.addToSocialSDK();
    			 
    			 
     		   ed_zc_phone=(EditText)findViewById(R.id.ed_zc_phone);
     		   ed_zc_ma=(EditText)findViewById(R.id.ed_zc_ma);
     		   ed_zc_psw=(EditText)findViewById(R.id.ed_zc_psw);
     		   
     		   btu_zc=(Button)findViewById(R.id.btu_zc);
     		   
     		   imv_tilte=(ImageView)findViewById(R.id.imv_tilte);
     		   imv_tilte.setOnClickListener(this);
     		   btu_getma=(Button)findViewById(R.id.btu_getma);
     		   btu_getma.setOnClickListener(this);
     		   
     		   lay_weixin=(LinearLayout)findViewById(R.id.lay_weixin);  
     		   lay_weixin.setOnClickListener(this);
     		   
     		   lay_weibo=(LinearLayout)findViewById(R.id.lay_weibo);
     		   lay_weibo.setOnClickListener(this);
     		   
     		   lay_qq=(LinearLayout)findViewById(R.id.lay_qq);
     		   lay_qq.setOnClickListener(this);
     	  }
		 
		 
		/**
		 * Routes taps: the title image closes the screen, btu_getma requests a code, and the three
		 * layouts start their platform logins.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			
				case R.id.imv_tilte:
		    		finish();
		    		break;
		    	case R.id.btu_getma:
		    		 getV();
		    		break;
		    	  // type is set after loginqq returns. It is read only later, by On_OtherLogin and
		    	  // handler_weixin from the QQ callbacks.
		    	  case R.id.lay_qq:   
		            loginqq();
		      	  	 type = 3;
		      	  	 break;
		    	case R.id.lay_weixin:
		    		type = 1;
					loginweixin1();
		    		break;
		    	// Weibo starts two authorizations: an SSO request whose result onActivityResult
		    	// passes to mSsoHandler and AuthListener, and the Umeng flow in Loginsina that
		    	// leads to On_OtherLogin.
		    	case R.id.lay_weibo: 
		    		 
		    		 mAuthInfo = new AuthInfo(this,"YOUR_WEIBO_APP_KEY", "http://www.sina.com", "");
		    		 mSsoHandler = new SsoHandler(this, mAuthInfo);
		    		 mSsoHandler.authorizeClientSso(new AuthListener());
		    		 Loginsina(); 
		    		 type = 2;
		    	break;
		    	default:
		    		break;
			}
		}
		
		
		 /**
		  * Accepts a 7–8 digit local number, a number with a zero-led area code such as
		  * "010-12345678", or an 11-digit mobile number with 3, 4, 5, 7 or 8 as its second digit.
		  * "13812345678" passes; "16012345678" fails.
		  */
		 public boolean isMobileNO(String mobiles){  
	        Pattern p = Pattern.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");  
	        Matcher m = p.matcher(mobiles);  
	        return m.matches();   
	    }  
		 
		 /**
		  * Checks the phone field, shows pd_v, then posts the phone number on a worker thread. The
		  * reply goes to handler_v, which dismisses pd_v.
		  */
		 public void getV(){
		    	if (TextUtils.isEmpty(ed_zc_phone.getText().toString())) {
	                PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "请输入手机号");
	            }else if (!isMobileNO(ed_zc_phone.getText().toString()) ) {
	                PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "手机号格式错误");
	            } else {
	                pd_v = new ProgressDialog(ZhuCeActivity.this);
	                pd_v.setMessage("获取验证码中...");
	                pd_v.show();
	                // The request runs off the UI thread; the result comes back only through
	                // handler_v messages.
	                new Thread() {
	                    public void run() {
	                        try {
	                            HashMap<String, Object> params = new HashMap<String, Object>();
	                          
	                            params.put("phone", ed_zc_phone.getText().toString());
	                            
	                            String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_BaseNew+"registe", params);
	                            if (TextUtils.isEmpty(jsonStr)) {
	                                handler_v.sendEmptyMessage(1);
	                            } else {
	                            	Gson gson = new Gson();
	                            	getVData = gson.fromJson(jsonStr, GetVM.class);
	                            	// Success needs both ret "200" and data.code "0". A 200 with
	                            	// another code sends the server's msg as message 2.
	                            	if(getVData.getRet().equals("200")){
	                            		if (getVData.getData().getCode().equals("0")) {                   
	                                        handler_v.sendEmptyMessage(0);
	                                    } else{
		                                	 Message msg = Message.obtain();
		                                	 msg.what = 2;
		                                     msg.obj = getVData.getData().getMsg();
		                                     handler_v.sendMessage(msg);
	                                    }
	                            	}else{
	                            		handler_v.sendEmptyMessage(1);
	                            	}
	                            }
	                        } catch (Exception e) {
	                        	 handler_v.sendEmptyMessage(1);
	                        }
	                    };
	                }.start();
	            }
		 }
		
		 
		 /**
		  * Validates in a fixed order: phone present, phone format, a code requested (yanzhengma),
		  * code field, password field, password rule. Only the first failure shows a toast. The
		  * registration request is sent only when every check passes.
		  */
		 public void On_Reg(View v){
			 // psw is read from ed_zc_ma before the checks because the password rule below tests
			 // it; ed_zc_psw holds the verification code.
			 psw=ed_zc_ma.getText().toString();
			 if (TextUtils.isEmpty(ed_zc_phone.getText().toString())) {
	                PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "请输入手机号");
	            }else if (!isMobileNO(ed_zc_phone.getText().toString()) ) {
	                PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "手机号格式错误");
	            } else if(TextUtils.isEmpty(yanzhengma)){
	            	PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "请首先获取验证码");
	            }
			 else if(TextUtils.isEmpty(ed_zc_psw.getText().toString())){
		        	PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "请输入验证码");
		            }
			 else if(TextUtils.isEmpty(ed_zc_ma.getText().toString())){
		        	PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "请输入密码");
		        }else if(!(psw.length()>=6&&psw.length()<=20&&psw.matches("[a-zA-Z]\\w*"))){
		        	PromptManager.showToast(ZhuCeActivity.this.getApplicationContext(), "密码必须是6-20位字母开头由字母和数字或下划线组成");
		        	
		        }
			 else {
	                pd_reg = new ProgressDialog(ZhuCeActivity.this);
	                pd_reg.setMessage("注册中...");
	                pd_reg.show();
	                // Sends the registration request on a worker thread; the response code decides
	                // which message handler_reg gets.
	                new Thread() {
	                    public void run() {
	                        try {
	                            HashMap<String, Object> params = new HashMap<String, Object>();
	                            
	                            // The server fields map as follows: mobileNum is the phone,
	                            // passWord comes from ed_zc_ma, and verificationCode comes from
	                            // ed_zc_psw.
	                            params.put("mobileNum", ed_zc_phone.getText().toString());
	                            params.put("passWord", ed_zc_ma.getText().toString());
	                            params.put("verificationCode", ed_zc_psw.getText().toString());
	                            String jsonStr = NetUtils.sendByClientPost(HttpIp.ZhuCe, params);
	                            if (TextUtils.isEmpty(jsonStr)) {
	                                handler_reg.sendEmptyMessage(1);
	                            } else {
	                            	JSONObject  object=JSONObject.parseObject(jsonStr);
	                            
	                                 // A reply without "code" makes getString return null, and the
	                                 // equals call throws. The catch then sends message 1.
	                                 if (object.getString("code").equals("0")){
	                                    	
	                                        handler_reg.sendEmptyMessage(0);
	                                    } else{
	                                    	   Message msg = Message.obtain();
	                                    	   msg.what = 2;
	                                           msg.obj = object.getString("msg");
	                                           handler_reg.sendMessage(msg);
	                                    }
	                            }
	                        } catch (Exception e) {
	                        	 handler_reg.sendEmptyMessage(1);
	                        }
	                    };
	                }.start();
	            }
		      }
		 
		    	
		    // 微信
		    	public void loginweixin1(){
		    		  // WeChat login: after OAuth completes, the profile is fetched. A status of
		    		  // 200 with a non-null map fills the shared fields and calls On_OtherLogin;
		    		  // any other status is only logged.
		    		  mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
		   
		 			@Override
						public void onStart(SHARE_MEDIA platform) {
		 				
						}
		   
		 			@Override
		 			public void onError(SocializeException e,SHARE_MEDIA platform) {
		 				Toast.makeText(ZhuCeActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
		 			}
		   
		 			@Override
		 			public void onComplete(Bundle value, SHARE_MEDIA platform) {
		 			
		 		 		    		 	// The profile is requested only inside the authorization
		 		 		    		 	// callback, so it always follows a completed
		 		 		    		 	// authorization.
		 		 		    		 	mController.getPlatformInfo(ZhuCeActivity.this, SHARE_MEDIA.WEIXIN, 
		 		 		    		 			   new SocializeListeners.UMDataListener() {
		 		 		    		    @Override
		 		 		    		    public void onStart() {

		 		 		    		        
		 		 		    		    }   

		 		 		    		    
		 		 		    		    @Override
		 		 		    		    public void onComplete(int status, Map<String, Object> info) {
		 		 		    		    
		 		 		    		    	if(status == 200 && info != null){
			 		 		    		    	StringBuilder sb = new StringBuilder();
			 		 		    		    	
			 		 		    		    	Set<String> keys = info.keySet();
			 		 		    		    	
			 		 		    		    	HashMap<String, String> map1 = new HashMap<String, String>();
			 		 		    		    	
			 		 		    		    	// Each profile value is turned into a string for
			 		 		    		    	// map1 and added to sb, which is only used for the
			 		 		    		    	// debug log.
			 		 		    		    	for (String key : keys) {  
			 		 		    		    			map1.put(key,info.get(key).toString());
			 		 		    		    		    sb.append(key + "=" + info.get(key).toString() + "\r\n");
			 		 		    		    		}
			 		 		    		    	
			 		 		                      // WeChat keys are nickname, unionid, openid and
			 		 		                      // headimgurl. unionid is stored, but On_OtherLogin
			 		 		                      // sends openID2.
			 		 		                      nickname=(map1.get("nickname"));
			 		 		                      unionid=(map1.get("unionid"));
			 		 		                      openID2=(map1.get("openid"));
			 		 		                      headimgurl=(map1.get("headimgurl"));
			 		 		                      Log.d("TestData",sb.toString());
			 		 		    		    		
					 		 		    On_OtherLogin();		
			 		 		    		       
			 		 		    		    }else{
			 		 		    		        Log.d("TestData","发生错误："+status);
			 		 		    		    }
		 		 		              }
		 		 		    });
		 		 			}
		   
		 			@Override
		 			public void onCancel(SHARE_MEDIA platform) {
		 				Toast.makeText(ZhuCeActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
		 			}
		 		});
		    	}
		    	
		    	/**
		    	 *qq登陆
		    	 */
		    	public void loginqq(){
		    		// QQ login follows the WeChat pattern. The user id comes from the
		    		// authorization Bundle's "uid", while the nickname and avatar come from the
		    		// profile map.
		    		mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
		    			   
		    			@Override
		    				public void onStart(SHARE_MEDIA platform) {
		    				
		    				}
		    			   
		    			@Override
		    			public void onError(SocializeException e,SHARE_MEDIA platform) {
		    				Toast.makeText(ZhuCeActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
		    			}
		    			   
		    			@Override
		    			public void onComplete(Bundle value, SHARE_MEDIA platform) {
		    				
		    			
		    				mController.getPlatformInfo(ZhuCeActivity.this, SHARE_MEDIA.QQ, 
		    		 		    		 			   new SocializeListeners.UMDataListener() {
		    		 		    		    @Override
		    		 		    		    public void onStart() {

		    		 		    		        
		    		 		    		    }   

		    		 		    		    
		    		 		    		    @Override
		    		 		    		    public void onComplete(int status, Map<String, Object> info) {
		    		 		    		    
		    		 		    		    	if(status == 200 && info != null){
		    			 		 		    		    StringBuilder sb = new StringBuilder();
		    			 		 		    		    	
		    			 		 		    		    	Set<String> keys = info.keySet();
		    			 		 		    		    	
		    			 		 		    		    	HashMap<String, String> map = new HashMap<String, String>();
		    			 		 		    		    	
		    			 		 		    		    	for (String key : keys) {  
		    			 		 		    		    			map.put(key,info.get(key).toString());
		    			 		 		    		    			
		    			 		 		    		    			 // The assignment sits inside the loop but reads the
		    			 		 		    		    			 // same Bundle value every pass. With no profile
		    			 		 		    		    			 // keys, openID2 keeps its previous value.
		    			 		 		    		    			 openID2=value.getString("uid");
		    			 		 		    		    		    sb.append(key + "=" + info.get(key).toString() + "\r\n");
		    			 		 		    		    		}
		    			 		 		    			// QQ profile keys here are screen_name and
		    			 		 		    			// profile_image_url; a missing key leaves the field
		    			 		 		    			// null.
		    			 		 		    			nickname=map.get("screen_name");
		    			 		 		    			headimgurl=(map.get("profile_image_url"));
				 		 		    			
							 		 		    		Log.d("TestData",sb.toString());
							 		 		    		
							 		 		    	On_OtherLogin();			
							 		 		    	
							 		 		       
							 		 		    }else{
							 		 		        Log.d("TestData","发生错误："+status);
							 		 		    }
		    		 		              }
		    		 		    });
		    		   
		    			}
		    			   
		    			@Override
		    			public void onCancel(SHARE_MEDIA platform) {
		    				
		    				Toast.makeText(ZhuCeActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
		    			}
		    		});
		    	    
		    	}
		 		 		
		    	
		    	/**
		    	 * Passes the Weibo SSO result to mSsoHandler, which exists only after the Weibo
		    	 * layout has been tapped; before that the result is ignored here.
		    	 */
		    	@Override
		    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    	    super.onActivityResult(requestCode, resultCode, data);
		    	    if(mSsoHandler!=null){
		    	        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		    	    }
		    	}
		    	
		    	  /**
		    	   * Receives the Weibo SSO result from mSsoHandler.authorizeCallBack. Only a
		    	   * parsed, session-valid token is formatted and saved through AccessTokenKeeper;
		    	   * cancel and error do nothing.
		    	   */
		    	  class AuthListener implements WeiboAuthListener {
		    		  private  TextView mTokenView=null;
		    		  private  Oauth2AccessToken    mAccessToken=null;
		    	        @Override
		    	        public void onComplete(Bundle values) {
		    	        	
		    	            // 从 Bundle 中解析 Token
		    	            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		    	            // A null or expired token skips both the display and the save.
		    	            if (mAccessToken != null && mAccessToken.isSessionValid()) {
		    	                // 显示 Token
		    	                SimpleDateFormat   format   =   new   SimpleDateFormat   ( "yyyy/MM/dd HH:mm:ss");   
		    	                // The expiry time in milliseconds is shown as local time, for
		    	                // example "2024/01/31 08:00:00" with the pattern above.
		    	                String date = format.format(new Date(mAccessToken.getExpiresTime()));
		    	                
		    	                String format1 = getString(R.string.weibosdk_demo_token_to_string_format_1);
		    	                if (mTokenView != null) {
		    	                    mTokenView.setText(String.format(format1, mAccessToken.getToken(), date));
		    	                }
		    	                // 保存 Token
		    	                AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
		    	                
		    	            }
		    	        }

		    	        @Override
		    	        public void onCancel() {
		    	        }

						@Override
						public void onWeiboException(WeiboException arg0) {
							
						}}
		    	        
		    	        
	   /**
	    * Weibo login through the Umeng controller; a 200 profile fills nickname, openID2 and
	    * headimgurl from the map, then calls On_OtherLogin.
	    */
	   public void Loginsina(){
			       mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			           @Override
			           public void onStart(SHARE_MEDIA share_media) {

			           }

			           @Override
			           public void onError(SocializeException e, SHARE_MEDIA share_media) {
			           }

			           @Override
			           public void onComplete(Bundle value, SHARE_MEDIA platform) {
			               // The toast is shown, but the method does not return, so the profile is
			               // still requested after a missing uid.
			               if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
			                   Toast.makeText(ZhuCeActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			               }
			               
			               
					       // Weibo's uid is read from the profile map, not from the authorization
					       // Bundle as QQ's is.
					       mController.getPlatformInfo(ZhuCeActivity.this, SHARE_MEDIA.SINA, 
	 		    		 			   new SocializeListeners.UMDataListener() {
	 		    		    @Override
	 		    		    public void onStart() {

	 		    		        
	 		    		    }   

	 		    		    
	 		    		    @Override
	 		    		    public void onComplete(int status, Map<String, Object> info) {
	 		    		    
	 		    		    	if(status == 200 && info != null){
		 		 		    		    StringBuilder sb = new StringBuilder();
		 		 		    		   HashMap<String, String> map = new HashMap<String, String>();		    	
		 		 		    		   Set<String> keys = info.keySet();
		 		 		    		    for (String key : keys) { 
		 		 		    		    	map.put(key,info.get(key).toString());
		 		 		    		    	sb.append(key + "=" + info.get(key).toString() + "\r\n");
		 		 		    		    	}
		 		 		    			nickname=map.get("screen_name");
		 		 		    			openID2=map.get("uid");
		 		 		    			headimgurl=(map.get("profile_image_url"));
		 		 		    			
		 		 		    			Log.d("TestData",sb.toString());
		 		 		    			
	 		 		    			 On_OtherLogin();
	 		 		    			
	 		 		       
	 		 		    }else{
	 		 		        Log.d("TestData","发生错误："+status);
	 		 		    }
	 		 		              }
			           });
			        
			       }
				  
				       
			           @Override
			           public void onCancel(SHARE_MEDIA share_media) {
			           }
			       });
			       
	   }		
	    	
	   /**
	    * Sends the shared openID2 and nickname to HttpIp.WeiXinLogin for all three platforms,
	    * under the same weixinId/weixinName keys. The outcome goes to handler_weixin, which
	    * dismisses pd_login.
	    */
	   public void On_OtherLogin(){
		   pd_login = new ProgressDialog(ZhuCeActivity.this);
           // The dialog text follows type; any other value leaves the dialog without a message.
           if(type==1){ //微信
        	   pd_login.setMessage("微信登录中...");
           }
           if(type==2){//新浪
        	   pd_login.setMessage("新浪微博登录中...");
           }
           if(type==3){//QQ
        	   pd_login.setMessage("QQ登录中...");
           }
          
           pd_login.show();
           // name and userId are written on this thread before message 0 is sent, so
           // handler_weixin reads them only after they are set.
           new Thread() {
               public void run() {
                   try {
                       HashMap<String, Object> params = new HashMap<String, Object>();
                       
                       params.put("weixinId", openID2);
                       params.put("weixinName", nickname);
                       String jsonStr = NetUtils.sendByClientPost(HttpIp.WeiXinLogin, params);
                    
                       if (TextUtils.isEmpty(jsonStr)) {
                       	
                           handler_weixin.sendEmptyMessage(1);
                       } else {
                       	JSONObject  object=JSONObject.parseObject(jsonStr);
                       
                      	 
                            // The server reply must have code "0" and carry userName and userId.
                            // Any other code sends its "msg" text as message 2.
                            if (object.getString("code").equals("0")) {                     
                               name=object.getString("userName");
                                userId= object.getString("userId");
                                handler_weixin.sendEmptyMessage(0);
                            } else{
                            	
                           	 Message msg = Message.obtain();
                             msg.what = 2;
                             msg.obj = object.getString("msg");
                             handler_weixin.sendMessage(msg);
                                ;
                            }
                       }
                   } catch (Exception e) {
                       handler_weixin.sendEmptyMessage(1);
                   }
               };
           }.start();
		   
	   }		
    	
}
