/*
 * Reuses the product-detail layout with its rela_con and li_title views hidden, leaving the rest
 * of that layout as it is. init must follow setContentView, because findViewById searches the
 * inflated layout.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ChooseDownload extends BaseActivity{
	
	private RelativeLayout rela_con;
	private LinearLayout li_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		init();
	}
	
	public void init() {
		rela_con=(RelativeLayout)findViewById(R.id.rela_con);
		rela_con.setVisibility(View.GONE);
		li_title=(LinearLayout)findViewById(R.id.li_title);
		li_title.setVisibility(View.GONE);
	}
}
