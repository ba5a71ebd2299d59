/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the launching intent to the
 * WeChat API, which calls back onResp. For payment responses, onResp logs the error code and shows
 * a dialog with the result text and code. It then opens PaySuccessActivity when the code is 0 or
 * shows a failure toast otherwise, finishing this activity in both cases.
 */
package com.selnolin.tangsongyuanming.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selnolin.tangsongyuanming.PaySuccessActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.PreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
	private SharedPreferences  sp;
	private  Intent intent,x;
	private String totalprice,courseId,num,form;
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.pay_result);
        sp = this.getSharedPreferences("info", MODE_PRIVATE);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	
        api.handleIntent(getIntent(), this);
    }
 
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
 
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // type 5: WeChat pay response
        if (resp.getType() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage(getString(R.string.pay_result_callback_msg, resp.errStr +";code=" + String.valueOf(resp.errCode)));
            builder.show();
        }
        // Only an error code of 0 counts as success; every other value takes the failure branch.
        if(resp.errCode==0){
			 courseId =PreferencesUtils.getString(this, "courseId");
			 intent =new Intent(this,PaySuccessActivity.class);
			 startActivity(intent);
			 finish();
		}else{
			// The order stays unpaid; the user goes back to the screen under this one.
			Toast.makeText(this,"支付失败。。。", Toast.LENGTH_SHORT).show();   
			finish();
		}
	
	}
    
}
