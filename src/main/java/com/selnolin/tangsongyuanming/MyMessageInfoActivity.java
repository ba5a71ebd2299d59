/*
 * Displays one message's title, time and content, taken from the "title", "time" and "content"
 * string extras of the intent that started it.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class MyMessageInfoActivity extends BaseActivity
{
	ProgressDialog pg;

	TextView geren_set;
	TextView title,time,content;
	String ttitle,ttime,tcont;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects a window feature requested
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_message_info);
		init();
		back();
		changTitle("消息详情");
	}

	private void init()
	{
		pg = new ProgressDialog(this);
		
		geren_set = (TextView) findViewById(R.id.geren_set);
		title = (TextView) findViewById(R.id.xiaoxi_title);
		time = (TextView) findViewById(R.id.xiaoxi_time);
		content = (TextView) findViewById(R.id.xiaoxi_content);
		title.setText(getIntent().getStringExtra("title"));
		time.setText(getIntent().getStringExtra("time"));
		content.setText(getIntent().getStringExtra("content"));
	}
}
