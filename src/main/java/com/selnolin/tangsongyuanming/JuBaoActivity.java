/*
 * Report screen that shows a comment passed in through the launching Intent and lets the user pick
 * report reasons before submitting them. init copies the Intent extras into fields, binds the
 * views and loads the avatar through ImageLoader. getData joins the checked box labels into one
 * string and posts it, with the comment id and the stored user id, on a worker thread. The thread
 * answers handler_pj with what 0, 1 or 2. On 0 the activity returns RESULT_OK to its caller and
 * finishes.
 */
package com.selnolin.tangsongyuanming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;

public class JuBaoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imv_jubao_pic;
	private TextView tv_jubao_name, tv_jubao_zannum, tv_jubao_huifinum,
			tv_jubao_content, tv_jubao_time;
	private ImageLoader mImageLoader;
	private CheckBox ck_gaunggao,ck_sq,ck_fd,ck_tx;
	private LinearLayout li_gaunggao,li_sq,li_fd,li_tx;
	private SharedPreferences sp;
	private Intent in;
	private String userid,photo,username,id,content,zannum,huifunum,createtime;
	private String url;
	private Button btn_jubao_submit;
	ArrayList<String> list = new ArrayList<String>();
	HashMap<String,String> map = new HashMap<String, String>();
	private StringBuffer buffer;
	private ProgressDialog pd_pj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ju_bao);
		changTitle("举报");
		back();
		mImageLoader = new ImageLoader(this);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
	}

	public void init() {
		in = getIntent();
		// Every extra is read with getStringExtra, so the caller has to put them as Strings; the
		// id extra becomes the pinglunId of the report.
		photo = in.getStringExtra("photo");
		username = in.getStringExtra("username");
		id = in.getStringExtra("id");
		userid = in.getStringExtra("userid");
		content = in.getStringExtra("content");
		zannum = in.getStringExtra("zannum");
		huifunum = in.getStringExtra("huifunum");
		createtime = in.getStringExtra("createtime");
		imv_jubao_pic = (ImageView) findViewById(R.id.imv_jubao_pic);
		tv_jubao_name = (TextView) findViewById(R.id.tv_jubao_name);
		tv_jubao_zannum = (TextView) findViewById(R.id.tv_jubao_zannum);
		tv_jubao_huifinum = (TextView) findViewById(R.id.tv_jubao_huifinum);
		tv_jubao_content = (TextView) findViewById(R.id.tv_jubao_content);
		tv_jubao_time = (TextView) findViewById(R.id.tv_jubao_time);
		li_gaunggao = (LinearLayout) findViewById(R.id.li_gaunggao);
		ck_gaunggao = (CheckBox) findViewById(R.id.ck_gaunggao);
		ck_gaunggao.setOnClickListener(this);
		li_sq = (LinearLayout) findViewById(R.id.li_sq);
		ck_sq = (CheckBox) findViewById(R.id.ck_sq);
		ck_sq.setOnClickListener(this);
		li_fd = (LinearLayout) findViewById(R.id.li_fd);
		ck_fd = (CheckBox) findViewById(R.id.ck_fd);
		ck_fd.setOnClickListener(this);
		li_tx = (LinearLayout) findViewById(R.id.li_tx);
		ck_tx = (CheckBox) findViewById(R.id.ck_tx);
		ck_tx.setOnClickListener(this);
		btn_jubao_submit = (Button) findViewById(R.id.btn_jubao_submit);
		btn_jubao_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		// The avatar URL is HttpIp.Img_Path_pic with the photo extra appended.
		url = HttpIp.Img_Path_pic + photo;
		mImageLoader.DisplayImage(url, imv_jubao_pic, false);
		tv_jubao_name.setText(username);
		tv_jubao_zannum.setText(zannum);
		tv_jubao_huifinum.setText(huifunum);
		tv_jubao_content.setText(content);
		tv_jubao_time.setText(createtime);
	}
	 
	private void getData() {
		// A fresh buffer on each tap keeps labels from an earlier submission out of the reason
		// string.
		buffer = new StringBuffer("");
		// Labels are appended in the fixed order fd, gaunggao, sq, tx, and all but tx are followed
		// by a comma. With only fd and sq checked the string is "<fd label>,<sq label>,"; with
		// only tx checked it has no comma.
		if (ck_fd.isChecked()) {
			buffer.append(ck_fd.getText());
			buffer.append(",");
		}
		if (ck_gaunggao.isChecked()) {
			buffer.append(ck_gaunggao.getText());
			buffer.append(",");
		}
		if (ck_sq.isChecked()) {
			buffer.append(ck_sq.getText());
			buffer.append(",");
		}
		if (ck_tx.isChecked()) {
			buffer.append(ck_tx.getText());
		}
		// An empty buffer means no box is checked, so no request is made and only a prompt toast
		// is shown.
		if (buffer.toString().equals("")) {
			PromptManager.showToast(getApplicationContext(), "请选择举报的类型！");
		}else{
			pd_pj = new ProgressDialog(JuBaoActivity.this);
			pd_pj.setMessage("加载数据中..");
			pd_pj.show();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("userId", sp.getString("id", ""));
						params.put("pinglunId", id);
						// All chosen reasons travel in the single titles parameter as the joined
						// string.
						params.put("titles", buffer.toString());
						String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_BaseNew+"pinglun/jubao", params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_pj.sendEmptyMessage(1);
						}else{
							JSONObject job = JSONObject.parseObject(jsonStr);
							// The reply is read as ret, then data.code. Ret "200" with code "0" is
							// success, ret "200" with another code forwards data.msg as what 2,
							// and any other ret gives what 1.
							if (job.getString("ret").equals("200")) {
								
								JSONObject object = job.getJSONObject("data");
								if (object.getString("code").equals("0")) {
									handler_pj.sendEmptyMessage(0);
								}else{
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = object.getString("msg");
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

	/**
	 * Built on the main thread with the activity, so handleMessage may touch pd_pj and the views.
	 * pd_pj is always assigned before the thread that posts here starts.
	 */
	private Handler handler_pj = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_pj.isShowing()) {
				pd_pj.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "举报成功！");
				// The result Intent has no extras, so the caller learns only RESULT_OK. finish
				// then closes the screen after the toast.
				Intent in = new Intent();
				JuBaoActivity.this.setResult(Activity.RESULT_OK, in);
				finish();
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Toggles the check box of a tapped row. init registers only the boxes, whose ids no case matches.
	 */
	@Override
	public void onClick(View v) {
		// Each case flips its box to the opposite checked state.
		switch (v.getId()) {
		case R.id.li_gaunggao:
			if (ck_gaunggao.isChecked()) {
				ck_gaunggao.setChecked(false);
			}else{
				ck_gaunggao.setChecked(true);
			}
			break;
		case R.id.li_sq:
			if (ck_sq.isChecked()) {
				ck_sq.setChecked(false);
			}else{
				ck_sq.setChecked(true);
			}
			break;
		case R.id.li_fd:
			if (ck_fd.isChecked()) {
				ck_fd.setChecked(false);
			}else{
				ck_fd.setChecked(true);
			}
			break;
		case R.id.li_tx:
			if (ck_tx.isChecked()) {
				ck_tx.setChecked(false);
			}else{
				ck_tx.setChecked(true);
			}
			break;

		default:
			break;
		}
	}
}
