/*
 * Shows the courses of an order about to be placed and their total, then submits the order and
 * starts payment. onCreate turns either source (cart rows or one course detail) into the same list
 * of detail objects plus a comma-terminated id string. The pay button posts the ids on a worker
 * thread, and handler_send receives the order id on the main thread. pay stores what the payment
 * result page reads, sends the WeChat pay request and closes this page.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cysara.adapter.SureDdAdapter;
import com.cysara.domain.GWCListM;
import com.cysara.domain.NewFenleiDetailM;
import com.cysara.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认订单：购物车选中的课程（"from"="Gwc"，Bundle "Gwc"，合计 "allprice"），或课程详情的一门课程
 * （"id"，"Xq"）。提交订单后记下支付结果页要的合计、件数和课程，购物车重新加载（"dingdan"=1），再用微信支付。
 */
public class SureDingDActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_sure;
	private TextView tv_allmoney, btu_pay;
	/**
	 * Cart rows are copied into detail objects so a single adapter can show both sources.
	 */
	private List<NewFenleiDetailM.NewFenleiDetailInfo> list = new ArrayList<NewFenleiDetailM.NewFenleiDetailInfo>();
	private String courseIds = "";// 每个课程id后面跟一个逗号
	private String allprice;
	private SharedPreferences sp;
	private ProgressDialog pd_send;
	private IWXAPI api;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suredingd_layout);
		changTitle("确认订单");
		back();
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		// The same app id is set on the pay request in pay().
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		Intent in = getIntent();
		if ("Gwc".equals(in.getStringExtra("from"))) {
			List<GWCListM.GWCListInfo> gwc = (List<GWCListM.GWCListInfo>) in.getSerializableExtra("Gwc");
			for (GWCListM.GWCListInfo row : gwc) {
				NewFenleiDetailM.NewFenleiDetailInfo info = new NewFenleiDetailM.NewFenleiDetailInfo();
				info.setImage(row.getImage());
				info.setName(row.getName());
				info.setPrice(row.getPrice());
				info.setTeacher(row.getTeacherName());
				info.setLessonNumber(row.getLessonNumber());
				list.add(info);
				// For example, rows with ids "12" and "15" give "12,15,".
				courseIds += row.getId() + ",";
			}
			// The caller has already formatted the cart total for display.
			allprice = in.getStringExtra("allprice");
		} else {
			NewFenleiDetailM.NewFenleiDetailInfo info = (NewFenleiDetailM.NewFenleiDetailInfo) in.getSerializableExtra("Xq");
			list.add(info);
			courseIds = in.getStringExtra("id") + ",";
			// Formatted the same way as the detail page's price, so a price of 99 shows "￥99元".
			allprice = "￥" + info.getPrice() + "元";
		}
		lv_sure = (ListView) findViewById(R.id.lv_sure);
		tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
		btu_pay = (TextView) findViewById(R.id.btu_pay);
		lv_sure.setAdapter(new SureDdAdapter(list, this));
		tv_allmoney.setText(allprice);
		btu_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btu_pay) {
			sendDingDan();
		}
	}

	/**
	 * 提交订单：用户id和课程id
	 */
	private void sendDingDan() {
		// This dialog is created before the thread starts, so handler_send can dismiss it.
		pd_send = new ProgressDialog(this);
		pd_send.setMessage("提交订单中...");
		pd_send.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", sp.getString("id", ""));
					params.put("courseIds", courseIds);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.SendDingDan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_send.sendEmptyMessage(1);
					} else {
						JSONObject object = JSONObject.parseObject(jsonStr);
						// Anything but ret "200", including a missing field or a parse error, ends
						// as code 1, which only closes the dialog.
						if (object.getString("ret").equals("200")) {
							JSONObject data = object.getJSONObject("data");
							Message msg = Message.obtain();
							if (data.getString("code").equals("0")) {
								msg.what = 0;
								// The server's orderId is used directly as the prepay id in pay().
								msg.obj = data.getJSONObject("info").getString("orderId");
							} else {
								msg.what = 2;
								msg.obj = data.getString("msg");
							}
							handler_send.sendMessage(msg);
						} else {
							handler_send.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_send.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 0 订单已提交（obj 为订单号），1 无返回、ret不是200或异常，2 服务器的msg
	 */
	private Handler handler_send = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_send.isShowing()) {
				pd_send.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Code 1 falls through with no message; the user can tap pay again.
				pay((String) msg.obj);
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		};
	};

	/**
	 * 支付结果页读的合计、件数和课程；购物车回来时重新加载；请微信支付这个订单
	 */
	private void pay(String orderId) {
		// The preference keys must match what the payment result page reads.
		PreferencesUtils.putString(this, "wxpay_totalprice", allprice);
		PreferencesUtils.putString(this, "wxpay_num", list.size() + "件");
		PreferencesUtils.putString(this, "courseId", courseIds);
		// Set so the cart page knows to reload when the user returns to it.
		PreferencesUtils.putInt(this, "dingdan", 1);
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.prepayId = orderId;
		api.sendReq(req);
		// Closes right after handing the request to WeChat; the payment result is not handled
		// here.
		finish();
	}
}
