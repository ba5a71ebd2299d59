/*
 * Payment-success screen with two buttons: one opens MainActivity and the other opens
 * MyCourseActivity. Neither button finishes this activity, so it stays on the back stack under the
 * screen it opens.
 */
package com.selnolin.tangsongyuanming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * @FileName: 支付成功
 */
public class ZfOkActivity extends BaseActivity implements View.OnClickListener {
	private Button btu_mycourse,btu_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfok_layout);
		changTitle("支付成功");
		back();
		init();
	}
	public void init(){
		btu_mycourse=(Button) findViewById(R.id.btu_mycourse);
		btu_back=(Button) findViewById(R.id.btu_back);
		btu_mycourse.setOnClickListener(this);
		btu_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back and my-course ids are the only ones wired to this listener in init().
		switch (v.getId()) {
		case R.id.btu_back:
			Intent intent1=new Intent(ZfOkActivity.this,MainActivity.class);
			startActivity(intent1);
			break;
		case R.id.btu_mycourse:
			Intent intent=new Intent(ZfOkActivity.this,MyCourseActivity.class);	
			startActivity(intent);			
			break;
		}
	}

}
