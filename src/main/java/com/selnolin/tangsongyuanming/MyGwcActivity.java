/*
 * Shopping cart screen: a grid that can be pulled from the bottom, an edit label shown in the
 * title area, and a delete label that appears once edit is tapped.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MyGwcActivity extends BaseActivity {

	
	private PullToRefreshGridView lv_mygwc;
	private TextView tv_bianji;
	private TextView tv_delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gwc);
		changTitle("我的购物车");
		back();
		init();
	}
	
	public  void init(){
		lv_mygwc=(PullToRefreshGridView) findViewById(R.id.lv_mygwc);
		// Only pulling from the bottom is enabled, and the listener only ends the pull.
		lv_mygwc.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_mygwc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// There is nothing to load: the pull ends as soon as the frame has started it.
				lv_mygwc.post(new Runnable() {
					// Runs from the view's message queue after onRefresh has returned, so the pull
					// is ended outside the callback that started it.
					public void run() {
						lv_mygwc.onRefreshComplete();
					}
				});

				
			}
		});
		tv_delete=(TextView)findViewById(R.id.tv_delete);
		tv_bianji=(TextView)findViewById(R.id.tv_bianji);
		// The edit label is made visible here; tapping it shows tv_delete, and nothing here hides
		// tv_delete again.
		tv_bianji.setVisibility(View.VISIBLE);
		tv_bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_delete.setVisibility(View.VISIBLE);
				
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
	}
}
