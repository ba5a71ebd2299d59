/*
 * Shows changename_layout and wires no listeners or data of its own.
 */
package com.selnolin.tangsongyuanming;

import android.os.Bundle;

public class ChangeNameActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changename_layout);		
	}

	
}
