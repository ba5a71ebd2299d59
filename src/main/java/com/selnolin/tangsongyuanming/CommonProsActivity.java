/*
 * Fetches an HTML page of common questions and shows it in a WebView. onCreate binds the view
 * through init and then calls getData, which opens pd_get and posts type "2" to Ip_BaseNew +
 * "information" on a worker thread. The reply is parsed with Gson into CommonproData, and
 * handler_get on the activity's thread closes the dialog and renders or toasts the result. init
 * must run before a success message can reach showData.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.CommonproM;
import com.cysara.share.HttpIp;

import java.util.HashMap;

public class CommonProsActivity extends BaseActivity {

	private WebView web_commonpro;
	private TextView tv_commonpro;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	private CommonproM CommonproData;

	/**
	 * Code 0 renders the page, 1 fails silently and 2 toasts msg.obj; the dialog is closed first
	 * in all cases.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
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
				PromptManager.showToast(getApplicationContext(),
						(String) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_pros);
		changTitle("常见问题");
		back();
		init();
		sp = getSharedPreferences("info", MODE_PRIVATE);
		getData();
		
	}

	public void init() {
		web_commonpro = (WebView) findViewById(R.id.tv_commonpro);

	}

	/**
	 * Called only for code 0, after the worker has assigned CommonproData, so its data, info and
	 * content chain is already present.
	 */
	private void showData() {
		web_commonpro.setBackgroundColor(getResources().getColor(R.color.white));
		web_commonpro.getSettings().setDefaultTextEncodingName("UTF -8");
		web_commonpro.loadDataWithBaseURL(null, CommonproData.getData().getInfo()
				.getContent(), "text/html", "UTF-8", null);

	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The type value selects which page the information endpoint returns;
					// AboutUsActivity uses "1" with its own endpoint.
					params.put("type", "2");
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.Ip_BaseNew + "information", params);
					System.out.println(jsonStr);
					// A null or "" reply is treated like a failure and gives code 1 without
					// parsing.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						CommonproData = gson.fromJson(jsonStr, CommonproM.class);
						// ret "200" with data code "0" is the only path that shows content; any
						// other code passes the server's msg on for a toast.
						if (CommonproData.getRet().equals("200")) {
							if (CommonproData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = CommonproData.getData().getMsg();
								handler_get.sendMessage(msg);
							}

						} else {
							handler_get.sendEmptyMessage(1);
						}
					}

				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}

			}
		}.start();

	}

}
