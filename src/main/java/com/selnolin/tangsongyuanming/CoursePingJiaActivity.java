/*
 * Lets a user submit a text evaluation of a course. onCreate reads the "cid" Intent extra and the
 * user id from the "info" preferences. On_PingJia rejects empty text, and pingJia then posts the
 * form on a background thread. The thread reports back through handler_pj with what 0 (success,
 * closes the screen), 1 (generic failure) or 2 (server message in obj), and the handler dismisses
 * the progress dialog first.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.share.HttpIp;

import java.util.HashMap;
import java.util.Map;

/*
 * 课程评价
 */
public class CoursePingJiaActivity extends BaseActivity {
	private SharedPreferences sp;
	private String uid,courseid,cid,kpointId;
	private TextView tv_cpj;
	private EditText et_content;

	private ProgressDialog pd_pj;
	/**
	 * Created during construction on the main thread, so its messages are handled there and may
	 * update views and toasts.
	 */
	private Handler handler_pj=new Handler(){
		public void handleMessage(android.os.Message msg) {
		if(pd_pj.isShowing()){
			pd_pj.dismiss();
		}
		switch (msg.what) {
		case 0:
			PromptManager.showToast(getApplicationContext(), "评价成功");
			CoursePingJiaActivity.this.finish();
			break;
		case 1:
			PromptManager.showToast(getApplicationContext(), "评价失败，请重新评价");
			break;
		case 2:
			PromptManager.showToast(getApplicationContext(), (String) msg.obj);
			break;
		default:
			break;
		}};
	};
	
	private Intent in;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_lauout);

		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		changTitle("课程评价");
		back();

		in = getIntent();
		cid=in.getStringExtra("cid");
		uid=sp.getString("id", "");
		courseid=sp.getString("courseid", "");
		kpointId=sp.getString("kpointId", "");

		init();

	}
	
	public void init(){

		tv_cpj=(TextView)findViewById(R.id.tv_cpj);
		tv_cpj.setText("您可发表对于课程的评价");
		et_content=(EditText)findViewById(R.id.et_content);
		
		
	}
	
	/**
	 * Blank input is stopped here, so no dialog is shown and no request is sent.
	 */
	public void On_PingJia(View view){
		if(TextUtils.isEmpty(et_content.getText().toString())){
			PromptManager.showToast(getApplicationContext(), "请输入评价内容");
			return;
		}
		pingJia();
	};
	
	private void pingJia(){
		pd_pj=new ProgressDialog(this);
		pd_pj.setMessage("评价发表\ufffd?.");
		pd_pj.show();
		new Thread(){
			private String content;

			public void run() {
				try {
					content=et_content.getText().toString();
					Map<String, Object> map = new HashMap<String, Object>();
					// getStringExtra yields null when the launching Intent lacks "cid", and that
					// null is sent as the value.
					map.put("assess.sellwayId", cid);
					map.put("uid", uid);
					map.put("assess.assContext", content);
					map.put("assess.subjectId", "0");
					map.put("assess.courseId", "0");
					map.put("assess.kpointId", "0");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.CourseAddPj,
							map);
					// TextUtils.isEmpty also covers a null reply, which is reported as failure
					// code 1.
					if(TextUtils.isEmpty(jsonStr)){
						handler_pj.sendEmptyMessage(1);
					}else{
					JSONObject job=JSONObject.parseObject(jsonStr);
					// Success needs both ret "200" and data.code "0"; any other code forwards the
					// server's msg text as what 2.
					if(job.getString("ret").equals("200")){
					JSONObject object=job.getJSONObject("data");
					if(object.getString("code").equals("0")){
						handler_pj.sendEmptyMessage(0);
					}else{
						Message msg=Message.obtain();
						msg.what=2;
						msg.obj=object.getString("msg");
						handler_pj.sendMessage(msg);
					}
					}else{
						handler_pj.sendEmptyMessage(1);
					}
				
					}
				} catch (Exception e) {
					handler_pj.sendEmptyMessage(1);
				}
			};
		}.start();
	}

}
