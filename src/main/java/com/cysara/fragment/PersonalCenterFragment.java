/*
 * Personal center page: shows the stored user name and avatar and turns taps on its menu rows into
 * launches of other screens. onViewCreated sets up the image loaders and wires the listeners
 * through init, and onResume reloads the avatar and name, relying on init having already run. The
 * menu rows use onTouch, which dims a row's background while it is pressed and acts on release;
 * the avatar, the title image and the logout button use onClick. One row opens a dialog whose
 * confirm button starts a phone call.
 */
package com.cysara.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.tangsongyuanming.CourseJiHuoActivity;
import com.veldelin.ceshivideosdkdemo.UserDownActivity;
import com.selnolin.tangsongyuanming.GouWuCheActivity;
import com.selnolin.tangsongyuanming.HistoryActivity;
import com.selnolin.tangsongyuanming.MainActivity;
import com.selnolin.tangsongyuanming.MyMessageActivity;
import com.selnolin.tangsongyuanming.MyDingDanActivity;
import com.selnolin.tangsongyuanming.MyShouCangActivity;
import com.selnolin.tangsongyuanming.PersonalDateActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.tangsongyuanming.SetActivity;
import com.selnolin.utils.AsyncImageLoader;
import com.cysara.share.HttpIp;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {
	private RelativeLayout re_title, re_3, re_4, re_5, re_6, re_ju,
			re_download, re_kechnegka;
	private LinearLayout li_per_gwc,re_1, re_2;
	private ImageView imv_tilte, imv_touxiang, imv_per_tilte;
	private Button btu_outlogin;
	private ScrollView scroll;
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader mImageLoader;
	private SharedPreferences sp;
	private TextView tv_username, tv_userphone;
	private String nickName, photo;

	public static PersonalCenterFragment instantiation() {
		PersonalCenterFragment fragment = new PersonalCenterFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.personalcenter_fragment_layout, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The same "info" preferences file that MyCourseFragment reads the user id from; this
		// class reads "name" and "photo" from it.
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		mImageLoader = new ImageLoader(getActivity());
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		init(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		photo = sp.getString("photo", "");
		if (!TextUtils.isEmpty(photo)) {
			String url;
			if (photo.startsWith("http://")) {
				url = photo;
			} else {
				url = HttpIp.Img_Path_pic + photo;
			}
			mImageLoader.DisplayImage(url, imv_touxiang, false);
		} else {
			// No stored photo shows the bundled default avatar.
			imv_touxiang.setImageResource(R.drawable.center_img);
		}
		initMsg();
	}

	public void init(View v) {
		re_title = (RelativeLayout) v.findViewById(R.id.re_title);
		re_title.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		imv_per_tilte = (ImageView) v.findViewById(R.id.imv_per_tilte);
		imv_per_tilte.setOnClickListener(this);
		re_1 = (LinearLayout) v.findViewById(R.id.re_order);
		re_2 = (LinearLayout) v.findViewById(R.id.re_sc);
		re_4 = (RelativeLayout) v.findViewById(R.id.re_4);
		re_5 = (RelativeLayout) v.findViewById(R.id.re_5);
		re_6 = (RelativeLayout) v.findViewById(R.id.re_6);
		re_ju = (RelativeLayout) v.findViewById(R.id.re_ju);
		li_per_gwc = (LinearLayout) v.findViewById(R.id.li_per_gwc);
		// Every menu row shares this class's onTouch, which chooses the action by view id.
		li_per_gwc.setOnTouchListener(this);
		re_download = (RelativeLayout) v.findViewById(R.id.re_download);
		re_kechnegka = (RelativeLayout) v.findViewById(R.id.re_kechnegka);

		re_1.setOnTouchListener(this);
		re_2.setOnTouchListener(this);

		re_4.setOnTouchListener(this);
		re_5.setOnTouchListener(this);
		re_6.setOnTouchListener(this);
		re_ju.setOnTouchListener(this);
		re_download.setOnTouchListener(this);
		re_kechnegka.setOnTouchListener(this);

		imv_touxiang = (ImageView) v.findViewById(R.id.imv_touxiang);
		imv_touxiang.setOnClickListener(this);
		btu_outlogin = (Button) v.findViewById(R.id.btu_outlogin);
		btu_outlogin.setOnClickListener(this);
		tv_username = (TextView) v.findViewById(R.id.tv_username);

	}

	private void initMsg() {
		// The name is empty when none is stored; this runs on each resume and whenever the page
		// becomes visible.
		tv_username.setText(sp.getString("name", ""));

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Alpha 100 dims the row's background while the finger is down; cancel and release
			// both restore it to 255.
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			// Screens are launched only on ACTION_UP, so a cancelled gesture launches nothing.
			switch (view.getId()) {
			case R.id.li_per_gwc:
				intent = new Intent(getActivity(), GouWuCheActivity.class);
				break;
			case R.id.re_order:
				intent = new Intent(getActivity(), MyDingDanActivity.class);
				break;
			case R.id.re_sc:
				intent = new Intent(getActivity(), MyShouCangActivity.class);
				break;
				
			case R.id.re_kechnegka:
				intent = new Intent(getActivity(), CourseJiHuoActivity.class);
				break;
			case R.id.re_download:
				intent = new Intent(getActivity(), UserDownActivity.class);
				break;
			case R.id.re_ju:
				intent = new Intent(getActivity(), HistoryActivity.class);
				break;
			case R.id.re_5:
				intent = new Intent(getActivity(), MyMessageActivity.class);
				break;
			case R.id.re_4:
				// This row shows a dialog instead, leaving intent null so no activity is started
				// below.
				ShowTIShinew();
				break;
			case R.id.re_6:
				intent = new Intent(getActivity(), SetActivity.class);
				break;
			default:
				break;
			}

			if (intent != null) {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imv_touxiang:
			Intent intent = new Intent(getActivity(),
					PersonalDateActivity.class);
			startActivity(intent);
			break;
		case R.id.imv_per_tilte:
			Intent intent1 = new Intent(getActivity(), MainActivity.class);
			// The "from" extra set to "per" marks this launch for MainActivity.
			intent1.putExtra("from", "per");
			startActivity(intent1);
			break;

		case R.id.btu_outlogin:
			SharedPreferences.Editor editor = sp.edit();
			// Clearing removes every key in "info", including id, name and photo, so the next
			// resume shows the default avatar and an empty name. commit writes synchronously
			// before the host switches pages, and the cast needs the host to be MainActivity.
			editor.clear();
			editor.commit();
			((MainActivity) getActivity()).ChangShouYe();
			break;
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
		// The name is refreshed whenever this page becomes visible as well, not only on resume.
		if (this.getView() != null && menuVisible) {
			initMsg();
		}
	}

	public void ShowTIShinew() {

		View view2 = View.inflate(getActivity(), R.layout.kechengzixun_dialog,
				null);
		TextView tv_kz_cancel = (TextView) view2
				.findViewById(R.id.tv_kz_cancel);
		TextView tv_kz_sure = (TextView) view2.findViewById(R.id.tv_kz_sure);
		final Dialog dialog2 = new AlertDialog.Builder(getActivity()).create();
		dialog2.show();
		// The custom layout is set after show(), once the dialog's window exists, and replaces the
		// default alert content.
		dialog2.getWindow().setContentView(view2);
		tv_kz_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		tv_kz_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				// ACTION_CALL dials straight away rather than opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + "4001234567"));
				startActivity(phoneIntent);

			}
		});

	}

}
