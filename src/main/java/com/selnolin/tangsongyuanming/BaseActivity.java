/*
 * Base class for pages that share a title bar. Each helper looks up its view in the current
 * layout, so subclasses call them after setContentView.
 */
package com.selnolin.tangsongyuanming;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 所有页面的父类：标题栏（lay_title）的标题与返回
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 设置标题
	 */
	public void changTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// If the layout has no title bar, the view is null and the call does nothing.
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * 显示标题
	 */
	public void ShowtvTitle() {
		View tv_title = findViewById(R.id.tv_title);
		if (tv_title != null) {
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题栏返回键
	 */
	public void back() {
		View imv_tilte = findViewById(R.id.imv_tilte);
		if (imv_tilte != null) {
			// This only wires the click, so back must be called again after each new content view.
			imv_tilte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
