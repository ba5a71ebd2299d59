/*
 * Shows one news article's detail: onCreate reads the article id from the launching Intent, init
 * binds the header views, and getData posts the id to the detail endpoint on a worker thread while
 * a progress dialog is up. The worker parses the JSON with Gson into XiangQingData and reports to
 * handler_get with a code: 0 for success, 1 for an empty reply, a ret other than "200" or any
 * exception, and 2 with the server's msg. The handler runs on the main thread, closes the dialog
 * and, on success, calls showData to fill the text views and render the article HTML in a WebView.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.XiangQingM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsXQActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imv_tilte;
	private Intent in;
	private String id;
	private TextView tv_newswxq_title,tv_newsxq_come,tv_num,tv_newstime;
	private ProgressDialog pd_get;
	private WebView	web_content;
	private String Type;
	private String clickTimes;
	private String content,come;
	private String	year,title;
	private XiangQingM XiangQingData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newxq_layout);
		in = getIntent();
		// This id becomes the id parameter of the request in getData.
		id = in.getStringExtra("articleId");
		Type = in.getStringExtra("Type");
		clickTimes = in.getStringExtra("clickTimes");
		
		init();
		// getData needs init to have run first, since the handler writes into the views init
		// found.
		getData();
		
	}
	
	
	public void init(){
		changTitle("资讯详情");
		imv_tilte =(ImageView) findViewById(R.id.imv_tilte);
		imv_tilte.setOnClickListener(this);
		tv_newswxq_title = (TextView) findViewById(R.id.tv_newswxq_title);
		tv_newsxq_come = (TextView) findViewById(R.id.tv_newsxq_come);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_newstime  = (TextView) findViewById(R.id.tv_newstime);
		web_content = (WebView)findViewById(R.id.web_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_tilte:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		// The network call runs off the main thread and reports back through handler_get, because
		// views may only be touched on the main thread.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", id);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.XiangQing,params);
					System.out.println(jsonStr);
					// An empty or null reply counts as failure (code 1) and skips parsing.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson	gson	=	new Gson();
						XiangQingData =	gson.fromJson(jsonStr,XiangQingM.class);
						// Success needs ret "200" and data.code "0"; a null field in this chain
						// throws, and the catch below turns that into code 1.
						if(XiangQingData.getRet().equals("200")){
							if(XiangQingData.getData().getCode().equals("0")){
							handler_get.sendEmptyMessage(0);
							}else{
								Message msg = Message.obtain();
								msg.what = 2;
								// The server's msg travels in msg.obj so the handler can show it
								// as a toast.
								msg.obj = XiangQingData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						}else{
							handler_get.sendEmptyMessage(1);
						}

					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}


	/**
	 * Built on the main thread, so handleMessage runs there; the dialog is closed first for every
	 * code, and code 1 shows nothing further.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			}
		};
	};
	private List<XiangQingM.XiangQingInfo> Temp_List = new ArrayList<XiangQingM.XiangQingInfo>();

	/**
	 * Reads XiangQingData, which the worker set before sending code 0; any exception while filling
	 * views is caught and dropped, so the screen keeps whatever was set before it.
	 */
	private void showData() {
		try {
			if(XiangQingData!=null){
					title = XiangQingData.getData().getInfo().getTitle();
					tv_newswxq_title.setText(XiangQingData.getData().getInfo().getTitle());
					tv_newstime.setText(XiangQingData.getData().getInfo().getCreateDate());
					come = XiangQingData.getData().getInfo().getAuthor();
					tv_newsxq_come.setText("来源："+XiangQingData.getData().getInfo().getAuthor());
					tv_num.setText("浏览量：" +XiangQingData.getData().getInfo().getClickTimes());
					content = XiangQingData.getData().getInfo().getTxtContent();
					// Places txtContent in a div.con whose inline CSS centers a 90% wide column
					// and scales images down to at most the column width.
					String html = "<!doctype html><html>\n" + "<meta charset=\"utf-8\">" 
							+ "<style type=\"text/css\">body{padding:0; margin:0;}\n" +
							".view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
							".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"+
							".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
							".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" + 
							" .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" +
							"</style>" + "\n" + "<body style=\"padding:0; margin:0; \">" + 
							"<div class=\"con\">"+ content +"</div>" + 
							"</body>" + "</html>";
					// With a null base URL, relative links in the content resolve against
					// about:blank; the page is decoded as UTF-8, matching its meta charset.
					web_content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					
			}
		} catch (Exception e) {
		}
       
    } 


	

}
