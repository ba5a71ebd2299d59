/*
 * Shows the signed-in user's profile screen and lets the user replace the avatar, reading name, id
 * and photo path from the "info" preferences. An avatar change runs as a chain of activity
 * results. A dialog starts either a gallery pick (request 1) or a camera capture into
 * head_bjhh.jpg on external storage (request 2), and either result goes to the system crop action
 * (request 3). The cropped bitmap is Base64-encoded into imgStr and uploaded on a worker thread,
 * which stores the returned name in newphoto and in preferences, then posts to handler_save to
 * redraw the avatar on the main thread. Touches on the name and password rows open their own
 * screens.
 */
package com.selnolin.tangsongyuanming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.NomalCodeM;
import com.cysara.share.HttpIp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class PersonalDateActivity extends BaseActivity implements View.OnTouchListener {

    private RelativeLayout re_settx, re_setusername;
    private ImageView imv_tilte;
    private TextView tv_username;
    private ImageView imv_username;
    private ImageView imv_touxiangdate;
    private String url;
    private SharedPreferences sp;
    private NomalCodeM nomalCodeData;
    private String nicheng;
    private String id;
    private ProgressDialog pd_upload;
    private RelativeLayout re_changepsw;
    private ImageView imv_changename;
    private ImageLoader mImageLoader;
    private AsyncImageLoader asyncImageLoader;
    // 裁剪后图标
    private Bitmap photo;
    String str_img = "";

    /**
     * Built as a field initializer, so it is tied to the main thread's looper and may touch views.
     * what 0 shows the new avatar and what 2 shows a failure toast. Any other what only closes the
     * progress dialog, and that includes the 1 the worker sends on an empty reply or an exception.
     */
    private Handler handler_save = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_upload.isShowing()) pd_upload.dismiss();
            switch (msg.what) {
                case 0:
                    url = newphoto.startsWith("http://") ? newphoto : HttpIp.Img_Path_pic + newphoto;
                    mImageLoader.DisplayImage(url, imv_touxiangdate, false);
                    PromptManager.showToast(PersonalDateActivity.this, "修改成功");
                    break;
                case 2:
                    PromptManager.showToast(PersonalDateActivity.this, "修改失败，请重试");
                    break;
            }
        }
    };

    private LinearLayout li_realname;
    private RelativeLayout re_sex;
    private LinearLayout re_birthday;
    private LinearLayout li_phone;
    private LinearLayout li_email;
    private LinearLayout li_address;

    private LinearLayout li_username;
    private EditText ed_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personaldatason_layout);
        // The same "info" store supplies the nickname, the user id sent as userId on upload, and
        // the last saved avatar path.
        sp = getSharedPreferences("info", MODE_PRIVATE);
        nicheng = sp.getString("name", "");
        id = sp.getString("id", "");
        userurl = sp.getString("photo", "");
        // Both loaders must exist before init() runs, because init() draws the avatar straight
        // away.
        mImageLoader = new ImageLoader(this);
        asyncImageLoader = AsyncImageLoader.getInstance(this);

        changTitle("个人资料");

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nicheng = sp.getString("name", "");
        if (nicheng.equals("")) {
            tv_username.setText("");
        } else {
            tv_username.setText(nicheng);
        }
    }

    /**
     * Depends on userurl having been read in onCreate, since the first step builds the avatar
     * address from it.
     */
    public void init() {

        imv_touxiangdate = (ImageView) findViewById(R.id.imv_touxiangdate);
        if (userurl.startsWith("http://")) {
            url = userurl;
        } else {
            url = HttpIp.Img_Path_pic + userurl;
        }
        mImageLoader.DisplayImage(url, imv_touxiangdate, false);
        imv_tilte = (ImageView) findViewById(R.id.imv_tilte);

        imv_tilte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves "back" as "son" in the shared preferences before closing, and commit()
                // writes it synchronously so the value is in place when finish() runs.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("back", "son");
                editor.commit();
                finish();
            }
        });

        tv_username = (TextView) findViewById(R.id.tv_son_username);
        tv_username.setText(nicheng);
        re_settx = (RelativeLayout) findViewById(R.id.re_user_pic);
        re_setusername = (RelativeLayout) findViewById(R.id.re_user_name);
        re_settx.setOnTouchListener(this);
        re_setusername.setOnTouchListener(this);
        re_changepsw = (RelativeLayout) findViewById(R.id.re_changepsw);
        re_changepsw.setOnTouchListener(this);
        imv_changename = (ImageView) findViewById(R.id.imv_changename);

    }

    /**
     * Dims a row's background while it is pressed, restores it on release, and only then
     * dispatches by view id. Returning false leaves the event unconsumed here.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each of the three rows must have a background drawable, or getBackground()
                // returns null and this call throws.
                view.getBackground().setAlpha(100); // 按下时背景变为半透明
                break;
            case MotionEvent.ACTION_UP:
                view.getBackground().setAlpha(255); // 抬起时恢复不透明
                switch (view.getId()) {
                    case R.id.re_user_pic:
                        ShowTIShi1();
                        break;
                    case R.id.re_user_name:

                        Intent intent = new Intent(PersonalDateActivity.this,
                                ChangeNiChengActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.re_changepsw:
                        Intent pswIntent = new Intent(PersonalDateActivity.this, ChangePswActivity.class);
                        startActivity(pswIntent);
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Offers the two avatar sources in a dialog built from the pohoto_dialog layout. Each choice
     * closes the dialog before starting its activity.
     */
    public void ShowTIShi1() {
        View dialogView = View.inflate(this, R.layout.pohoto_dialog, null);
        TextView tv_takephoto = (TextView) dialogView
                .findViewById(R.id.tv_takephoto);
        TextView tv_takepics = (TextView) dialogView
                .findViewById(R.id.tv_takepics);
        final Dialog dialog = new AlertDialog.Builder(PersonalDateActivity.this)
                .create();
        dialog.show();
        // The custom layout is put on the window only after show(), because the AlertDialog
        // installs its own content when it is shown.
        dialog.getWindow().setContentView(dialogView);
        tv_takepics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });
        tv_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera writes the full-size picture to head_bjhh.jpg in the external storage
                // root, and request 2 in onActivityResult reads the same path back.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "head_bjhh.jpg")));
                startActivityForResult(intent, 2);
            }
        });
    }

    private void ShowPickDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择...")
                .setNegativeButton("相册",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, 1);
                            }
                        })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        "head_bjhh.jpg")));
                        startActivityForResult(intent, 2);
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1 and 2 both feed startPhotoZoom, which comes back as request 3. Only request 3
        // leads to an upload.
        switch (requestCode) {
            case 1:
                // A cancelled gallery pick returns a null Intent, so no crop is started.
                if (data != null)
                    startPhotoZoom(data.getData());

                break;
            case 2:
                // A cancelled camera wrote no picture: there is nothing to crop.
                if (resultCode != RESULT_OK)
                    break;
                // This must be the same file name given as EXTRA_OUTPUT in the camera Intent.
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/head_bjhh.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3:
                // A cancelled crop gives a null Intent and ends the chain without an upload.
                if (data != null)
                    setPicToView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for a square 1:1 crop scaled to 150 by 150. The "return-data" extra makes the crop
     * activity put the bitmap itself in the result Intent under "data" rather than in a file.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150); // 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Does nothing when the result has no extras. If "data" is missing, photo is null,
     * bitmapToBase64 returns "", and the upload is still sent with an empty imgvalue.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            try {
                imgStr = bitmapToBase64(photo);
            } catch (Exception e) {
            }
            uploadImg();
        }
    }

    /**
     * Holds the Base64 text of the latest crop. The upload thread reads it, so it must be set
     * before uploadImg() starts that thread.
     */
    private String imgStr = "";

    /**
     * Compresses to JPEG at quality 50 and encodes with Base64.DEFAULT, which breaks the text into
     * lines. A null bitmap or any exception yields "".
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        ByteArrayOutputStream bos = null;
        if (bitmap != null) {
            try {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);// 将bitmap放入字节数组流中

                bos.flush();// 将bos流缓存在内存中的数据全部输出，清空缓存
                bos.close();

                // Reading the bytes after close() still works, because closing a
                // ByteArrayOutputStream has no effect on its buffer.
                byte[] bitmapByte = bos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    // 由Uri获取文件的真实路径
    public static String getRealFilePath(final Context context, final Uri uri) {
        // A null Uri gives null. With no scheme or the file scheme, the path part is returned.
        // With the content scheme, the DATA column of the first row is returned. Any other scheme,
        // an empty cursor or a missing column gives null.
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    private void uploadImg() {
        // The progress dialog is created and shown on the main thread before the worker starts,
        // and handler_save closes it whatever the outcome.
        pd_upload = new ProgressDialog(this);
        pd_upload.setMessage("上传头像中...");
        pd_upload.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", id);
                    // Only the file extension goes in imgname, while the image itself travels as
                    // Base64 text in imgvalue.
                    params.put("imgname", ".jpg");
                    params.put("imgvalue", imgStr);
                    String jsonStr = NetUtils
                            .sendByGet(HttpIp.Base_Ip + "User!uploadPhoto.action", params);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        // The reply is read as {"data":{"ret":...,"newphoto":...}}. If the data
                        // object is missing, the resulting exception is caught below and becomes
                        // what 1.
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        JSONObject jobData = job.getJSONObject("data");

                        if (jobData.getString("ret").equals("200")) {
                            // Assigned before the message is sent, so handler_save reads the new
                            // name and not the previous one.
                            newphoto = jobData
                                    .getString("newphoto");
                            handler_save.sendEmptyMessage(0);
                            // Saving the name under "photo" lets the next onCreate build the
                            // avatar address from it through userurl.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("photo", newphoto);
                            editor.commit();
                        } else {
                            handler_save.sendEmptyMessage(2);
                        }
                    }

                } catch (Exception e) {
                    handler_save.sendEmptyMessage(1);
                }
            }
        }.start();

    }

    private String userurl;
    private String newphoto;

}
