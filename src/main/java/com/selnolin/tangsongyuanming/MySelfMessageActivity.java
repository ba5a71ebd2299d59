/*
 * Shows the profile screen and lets the user replace the avatar from the gallery or the camera
 * followed by a crop, or open the nickname editor. Request codes chain the steps: 1 is a gallery
 * pick and 2 a camera capture into head.jpg, and both go to startPhotoZoom. The crop returns as
 * request 3, and setPicToView saves that bitmap and encodes it into base64. SendMyImage then
 * assembles update parameters on a worker thread, with the logo for type 1 or, for type 2, the
 * nickname returned by request 5. The Logo and name fields drive what setMyMessege shows when the
 * screen opens.
 */
package com.selnolin.tangsongyuanming;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.utils.AsyncImageLoader;
import com.cysara.share.HttpIp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MySelfMessageActivity extends BaseActivity  implements View.OnClickListener
{

	private RelativeLayout img_relative;
	private RelativeLayout name_relative;
	private String Logo;
	private String name;
	private TextView My_Name;
	private ImageView iv_img;
	private ProgressDialog pd_img;
	private String my_changename;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageself_activity);
		changTitle("个人资料");
		back();
		img_relative = (RelativeLayout) findViewById(R.id.RelativeLayout_my_img);
		name_relative = (RelativeLayout) findViewById(R.id.RelativeLayout_my_name);
		My_Name = (TextView) findViewById(R.id.my_name);
		iv_img = (ImageView) findViewById(R.id.mymessageself_img);
		img_relative.setOnClickListener(this);
		name_relative.setOnClickListener(this);
		
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		setMyMessege();
	}
	
	
	@SuppressWarnings("deprecation")
	private void setMyMessege()
	{
		// A null name leaves the label unchanged, and an empty one shows the placeholder text.
		if(name!=null)
		{
			My_Name.setText(name.equals("") ? "暂无昵称" : name);
		}
		if(Logo!=null)
		{
			String url;
			if(Logo.contains("http://"))
				url=Logo;
			else
				url=HttpIp.Img_Path_pic+Logo;
			asyncImageLoader.downloadImage(url,true, new AsyncImageLoader.ImageCallback() {
                //执行加载后的操作，
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    try {
                    	// Without a bitmap, center_img is set as the background. Errors while
                    	// applying the image are ignored.
                    	if (bitmap != null) {
                    		iv_img.setImageBitmap(bitmap);
                        } else {
                            iv_img.setBackgroundResource(R.drawable.center_img);
                        }
                    } catch (Exception e) {
                    	
                    }
              }
        });
		}
	
	}

	private Bitmap photo;
	String base64;


	/**
	 * Case 2 reads the file that the camera wrote to head.jpg rather than data, because the
	 * capture intent was given EXTRA_OUTPUT. The other cases need data and do nothing when it is
	 * null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 2:
				File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;

			case 1:
				if (data != null){
					startPhotoZoom(data.getData());
				}
				break;
			case 3:
				if (data != null){
					setPicToView(data);
				}
				break;
			case 5:
				if(data!=null){
					 // The new nickname arrives in the "name" extra and becomes the name parameter
					 // of type 2.
					 my_changename = data.getExtras().getString("name");
					 SendMyImage(2);
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a square 1:1 crop scaled to 150 by 150 pixels. return-data true makes the cropper
	 * return the bitmap itself in the "data" extra, which setPicToView reads when request 3 comes
	 * back.
	 */
	public void startPhotoZoom(Uri uri)
	{

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// 启动 Activity
		startActivityForResult(intent, 3);
	}

	/**
	 * Saves the cropped bitmap to head_jq.jpg and keeps its base64 text for SendMyImage. A failure
	 * while writing is ignored and SendMyImage(1) still runs, possibly with base64 unchanged from
	 * before.
	 */
	private void setPicToView(Intent picdata)
	{
		Bundle extras = picdata.getExtras();
		if (extras != null)
		{
			photo = extras.getParcelable("data");
			try
			{
				File temp = new File(Environment.getExternalStorageDirectory() + "/head_jq.jpg");
				FileOutputStream out = new FileOutputStream(temp.getAbsolutePath());
				// The file copy is saved at JPEG quality 90, while the base64 text is encoded
				// separately at quality 100.
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				base64 = bitmapToBase64(photo);
			}
			catch (Exception e)
			{
				
			}
			SendMyImage(1);
		}
	}
	
	String str_img = "";
	
	/**
	 * Type 1 adds the cropped logo as base64 and type 2 adds the nickname to action, uid and role;
	 * the parameters are built but never sent.
	 */
	private void SendMyImage(final int type)
	{
		// Touching outside cannot close this dialog; it stays up until handler_get dismisses it.
		pd_img = new ProgressDialog(this);
		pd_img.setMessage("上传中...");
		pd_img.setCanceledOnTouchOutside(false);
		pd_img.show();
		new Thread()
		{
			public void run()
			{
				try
				{
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "mei_yan_my_info_update");
					params.put("uid", uid);
					params.put("role", 1);
                    System.out.println("System-------------------------------"+params.size());
					switch (type)
					{
						case 1:
							params.put("logo", base64);
							break;
						case 2:
							params.put("name", my_changename);
							break;

						default:
							break;
					}

					
				}
				catch (Exception e)
				{
					handler_get.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private String uid;
	/**
	 * Created on the main thread, so its messages run there. Every message dismisses pd_img
	 * whatever its code, and the only sender is the catch block in SendMyImage.
	 */
	private Handler handler_get = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			pd_img.dismiss();
			switch (msg.what)
			{

			default:
					break;
			}
		};
	};
	

	/**
	 * Returns null for a null bitmap. Otherwise the image is re-encoded as JPEG at quality 100,
	 * and Base64.DEFAULT output contains line breaks.
	 */
	public String bitmapToBase64(Bitmap bitmap)
	{
		String result = null;
		ByteArrayOutputStream baos = null;
		try
		{
			if (bitmap != null)
			{
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				// Reading the bytes after close still works, because closing a
				// ByteArrayOutputStream has no effect on its buffer. The second close in finally
				// is harmless for the same reason.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (baos != null)
				{
					baos.flush();
					baos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.RelativeLayout_my_img:
				// The custom dialog offers two choices: the cancle view opens the gallery picker
				// as request 1, and the sure view opens the camera as request 2.
				final View view = View.inflate(MySelfMessageActivity.this, R.layout.setting_phone_dialog, null);
				TextView view1 = (TextView) view.findViewById(R.id.text_dialog);
				final AlertDialog dialog = new AlertDialog.Builder(MySelfMessageActivity.this).create();
				dialog.show();
				// The content is set after show() because the AlertDialog installs its own layout
				// the first time it is shown, which would replace a view set earlier.
				dialog.getWindow().setContentView(view);
				TextView btn_Cancel = (TextView) view.findViewById(R.id.cancle);
				btn_Cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
					 	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					 	startActivityForResult(intent, 1);
						
					}
				});
				TextView btn_OK = (TextView) view.findViewById(R.id.sure);
				btn_OK.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			                // The camera writes its photo to head.jpg on external storage, the
			                // same path that case 2 of onActivityResult passes to the cropper.
			                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
			                startActivityForResult(intent, 2);
						
					}
				});
				
				break;
			case R.id.RelativeLayout_my_name:
				intent = new Intent(MySelfMessageActivity.this, ChangeNiChengActivity.class);
				startActivity(intent);
				break;

		}

	}
}
