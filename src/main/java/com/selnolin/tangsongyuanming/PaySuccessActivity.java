/*
 * Shows a payment confirmation with the total price and item count read from the SharedPreferences
 * keys wxpay_totalprice and wxpay_num. Two links open MainActivity with a "from" extra of
 * "toshouye" or "tocourse".
 */
package com.selnolin.tangsongyuanming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnolin.utils.PreferencesUtils;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_tomycourse,tv_backtoshou;
	private TextView tv_kc_price,tv_kc_num;
	private String totalprice,num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// Read before init, because init writes these values into the views.
		totalprice = PreferencesUtils.getString(PaySuccessActivity.this,"wxpay_totalprice");
		num = PreferencesUtils.getString(PaySuccessActivity.this, "wxpay_num");
		init();
	}

	public void init() {
		tv_tomycourse = (TextView) findViewById(R.id.tv_tomycourse);
		tv_backtoshou = (TextView) findViewById(R.id.tv_backtoshou);
		tv_tomycourse.setOnClickListener(this);
		tv_backtoshou.setOnClickListener(this);
		
		tv_kc_price = (TextView) findViewById(R.id.tv_kc_price);
		tv_kc_num = (TextView) findViewById(R.id.tv_kc_num);
		tv_kc_price.setText(totalprice);
		// Removes the unit character so only the count shows, e.g. "3件" becomes "3".
		tv_kc_num.setText(num.replace("件", ""));
	

	}

	@Override
	public void onClick(View v) {
		// Both links open MainActivity and differ only in the value of the "from" extra.
		switch (v.getId()) {
		case R.id.tv_backtoshou:
			Intent in = new Intent (this,MainActivity.class);
			in.putExtra("from", "toshouye");
			startActivity(in);
			break;
		case R.id.tv_tomycourse:
			Intent intent = new Intent (this,MainActivity.class);
			intent.putExtra("from", "tocourse");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
