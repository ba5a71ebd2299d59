/*
 * Collects a star rating for two rows plus a comment and posts the review for the order id passed
 * in the "oid" extra. Tapping star n in a row repaints that row's first n stars as filled and
 * stores n in pingjia1 or pingjia3. On_PingJia checks the text, then pingJia sends the request on
 * a worker thread. The worker reports through handler_pj, which shows a toast and, on success,
 * returns RESULT_OK to the caller and closes.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.share.HttpIp;

import java.util.HashMap;

/**
 * Review screen for one order, with star rows and a text comment. The request carries the order
 * id, the user id, the text and the star counts of rows 1 and 3.
 */
public class PingJiaActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView img_1_1, img_1_2, img_1_3, img_1_4, img_1_5;
    private ImageView img_2_1, img_2_2, img_2_3, img_2_4, img_2_5;
    private ImageView img_3_1, img_3_2, img_3_3, img_3_4, img_3_5;
    /**
     * Both ratings start at 1, so a row the user never taps is sent as one star.
     */
    private int pingjia1 = 1, pingjia3 = 1;
    private EditText et_content;
    private SharedPreferences sp;
    private Intent intent;
    private String oid;
    private ProgressDialog pd_pj;
    /**
     * Created on the main thread, so it may show toasts and finish the activity. what 0 is success
     * and returns RESULT_OK with an empty Intent. what 1 is a generic failure. what 2 shows the
     * server's own message from msg.obj.
     */
    private Handler handler_pj = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_pj.isShowing()) pd_pj.dismiss();
            switch (msg.what) {
                case 0:
                    PromptManager.showToast(getApplicationContext(), "评价成功");

                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    finish();
                    break;
                case 1:
                    PromptManager.showToast(getApplicationContext(),
                            "评价失败，请重新评价");
                    break;
                case 2:
                    PromptManager.showToast(getApplicationContext(),
                            (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pingjia_lauout);
        changTitle("写评价");
        back();
        sp = getSharedPreferences("info", MODE_PRIVATE);
        initmyView();
        intent = getIntent();

        // When the extra is absent, oid is null and is sent that way as orderId.
        oid = intent.getStringExtra("oid");
    }

    private void initmyView() {
        et_content = (EditText) findViewById(R.id.et_content);

        // Only rows 1 and 3 are looked up and wired to clicks.
        img_1_1 = (ImageView) findViewById(R.id.img_1_1);
        img_1_2 = (ImageView) findViewById(R.id.img_1_2);
        img_1_3 = (ImageView) findViewById(R.id.img_1_3);
        img_1_4 = (ImageView) findViewById(R.id.img_1_4);
        img_1_5 = (ImageView) findViewById(R.id.img_1_5);

        img_3_1 = (ImageView) findViewById(R.id.img_3_1);
        img_3_2 = (ImageView) findViewById(R.id.img_3_2);
        img_3_3 = (ImageView) findViewById(R.id.img_3_3);
        img_3_4 = (ImageView) findViewById(R.id.img_3_4);
        img_3_5 = (ImageView) findViewById(R.id.img_3_5);

        img_1_1.setOnClickListener(this);
        img_1_2.setOnClickListener(this);
        img_1_3.setOnClickListener(this);
        img_1_4.setOnClickListener(this);
        img_1_5.setOnClickListener(this);

        img_3_1.setOnClickListener(this);
        img_3_2.setOnClickListener(this);
        img_3_3.setOnClickListener(this);
        img_3_4.setOnClickListener(this);
        img_3_5.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_1_1:
                set1Black();
                img_1_1.setImageResource(R.drawable.star_01);
                pingjia1 = 1;
                break;
            case R.id.img_1_2:
                set1Black();
                img_1_1.setImageResource(R.drawable.star_01);
                img_1_2.setImageResource(R.drawable.star_01);
                pingjia1 = 2;

                break;
            case R.id.img_1_3:
                set1Black();
                img_1_1.setImageResource(R.drawable.star_01);
                img_1_2.setImageResource(R.drawable.star_01);
                img_1_3.setImageResource(R.drawable.star_01);
                pingjia1 = 3;
                break;
            case R.id.img_1_4:
                set1Black();
                img_1_1.setImageResource(R.drawable.star_01);
                img_1_2.setImageResource(R.drawable.star_01);
                img_1_3.setImageResource(R.drawable.star_01);
                img_1_4.setImageResource(R.drawable.star_01);
                pingjia1 = 4;
                break;
            case R.id.img_1_5:
                set1Black();
                img_1_1.setImageResource(R.drawable.star_01);
                img_1_2.setImageResource(R.drawable.star_01);
                img_1_3.setImageResource(R.drawable.star_01);
                img_1_4.setImageResource(R.drawable.star_01);
                img_1_5.setImageResource(R.drawable.star_01);
                pingjia1 = 5;
                break;
            case R.id.img_3_1:
                set3Black();
                img_3_1.setImageResource(R.drawable.star_01);
                pingjia3 = 1;
                break;
            case R.id.img_3_2:
                set3Black();
                img_3_1.setImageResource(R.drawable.star_01);
                img_3_2.setImageResource(R.drawable.star_01);
                pingjia3 = 2;

                break;
            case R.id.img_3_3:
                set3Black();
                img_3_1.setImageResource(R.drawable.star_01);
                img_3_2.setImageResource(R.drawable.star_01);
                img_3_3.setImageResource(R.drawable.star_01);
                pingjia3 = 3;
                break;
            case R.id.img_3_4:
                set3Black();
                img_3_1.setImageResource(R.drawable.star_01);
                img_3_2.setImageResource(R.drawable.star_01);
                img_3_3.setImageResource(R.drawable.star_01);
                img_3_4.setImageResource(R.drawable.star_01);
                pingjia3 = 4;
                break;
            case R.id.img_3_5:
                set3Black();
                img_3_1.setImageResource(R.drawable.star_01);
                img_3_2.setImageResource(R.drawable.star_01);
                img_3_3.setImageResource(R.drawable.star_01);
                img_3_4.setImageResource(R.drawable.star_01);
                img_3_5.setImageResource(R.drawable.star_01);
                pingjia3 = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Resetting the whole row before refilling is what clears higher stars when a rating is
     * lowered.
     */
    private void set1Black() {
        img_1_1.setImageResource(R.drawable.star_02);
        img_1_2.setImageResource(R.drawable.star_02);
        img_1_3.setImageResource(R.drawable.star_02);
        img_1_4.setImageResource(R.drawable.star_02);
        img_1_5.setImageResource(R.drawable.star_02);
    }

    private void set2Black() {
        img_2_1.setImageResource(R.drawable.star_02);
        img_2_2.setImageResource(R.drawable.star_02);
        img_2_3.setImageResource(R.drawable.star_02);
        img_2_4.setImageResource(R.drawable.star_02);
        img_2_5.setImageResource(R.drawable.star_02);
    }

    /**
     * Plays the same reset role for row 3 as set1Black does for row 1.
     */
    private void set3Black() {
        img_3_1.setImageResource(R.drawable.star_02);
        img_3_2.setImageResource(R.drawable.star_02);
        img_3_3.setImageResource(R.drawable.star_02);
        img_3_4.setImageResource(R.drawable.star_02);
        img_3_5.setImageResource(R.drawable.star_02);
    }

    /**
     * Takes a View so it can act as a click handler. Empty text is refused, and text longer than
     * 500 characters is refused, so exactly 500 is accepted.
     */
    public void On_PingJia(View v) {
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入评价内容");
        } else {
            if (et_content.getText().toString().length() > 500) {
                PromptManager.showToast(getApplicationContext(), "评价内容超出字数限制");
            } else {
                pingJia();
            }
        }
    }

    private void pingJia() {
        // The dialog is shown on the main thread before the worker starts, and handler_pj closes
        // it for every outcome.
        pd_pj = new ProgressDialog(this);
        pd_pj.setMessage("评价商品...");
        pd_pj.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("orderId", oid);
                    params.put("userId", sp.getString("id", ""));
                    params.put("content", et_content.getText().toString());
                    // The star counts are sent as integers from 1 to 5, as last set by onClick.
                    params.put("pingjia1", pingjia1);
                    params.put("pingjia3", pingjia3);

                    String jsonStr = NetUtils.sendByClientPost((HttpIp.Ip_BaseNew + "orderPingjia"), params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_pj.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);

                        // Success needs both ret equal to "200" and data.code equal to "0". A ret
                        // of "200" with any other code gives what 1, and any other ret forwards
                        // the server's "msg" as what 2.
                        if (job.getString("ret").equals("200")) {
                            if (job.getJSONObject("data").getString("code").equals("0"))
                                handler_pj.sendEmptyMessage(0);
                            else
                                handler_pj.sendEmptyMessage(1);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler_pj.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Every exception, including a reply without "ret" or "data", is reported as
                    // the generic failure.
                    handler_pj.sendEmptyMessage(1);
                }
            }
        }.start();
    }

}
